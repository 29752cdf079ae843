/*
 * Objects that carry an integer id, read and changed through getId and setId.
 */
package android.scl.sclIO.objects;

public interface IIdentifiedObject
{
    //--- Methods --------------------------------------------------------------------------------------------------
    int getId();
    void setId(int pId);
    
    //--- Fields ---------------------------------------------------------------------------------------------------
    final int id = -1;
}
