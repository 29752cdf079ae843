/*
 * Declares a field that can hand back a linked object through getObject.
 */
package android.scl.sclIO.fields;

public interface ILinkField
{
    //--- Methods --------------------------------------------------------------------------------------------------
    Object getObject();
}
