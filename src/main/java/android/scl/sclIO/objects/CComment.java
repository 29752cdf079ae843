/*
 * A property object holding three string fields: the library name and version, preset from
 * LibraryConst, and the adapter class name, which the writer fills in before the comment is
 * stored.
 */
package android.scl.sclIO.objects;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CStringField;
import android.scl.sclIO.info.LibraryConst;

public class CComment extends ACPropertyObject
{
    public CComment()
    {
        // Base initialization runs before any field is added.
        super.initialize();

        {
            CStringField field = new CStringField();
            field.setName("LibraryName");
            // The member is named as text, so it must match the private field declared below.
            field.setAssociatedField(this, "mLibName");
            field.setValue(LibraryConst.DLL_NAME);
            addField(field);
        }
        {
            CStringField field = new CStringField();
            field.setName("Version");
            field.setAssociatedField(this, "mVersion");
            field.setValue(LibraryConst.DLL_VERSION);
            addField(field);
        }
        {
            CStringField field = new CStringField();
            field.setName("Adapter");
            field.setAssociatedField(this, "mAdapter");
            addField(field);
        }
    }

    //--- Fields -------------------------------------------------------------------------------------------
    private String mLibName;
    private String mVersion;
    private String mAdapter;
}
