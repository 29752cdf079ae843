/*
 * Integer field read and written as CIntField does; CompareByID matches its value against an
 * IIdentifiedObject's getId, and getObject returns null.
 */
package android.scl.sclIO.fields;

import android.scl.sclIO.objects.IIdentifiedObject;

public class CLinkField extends CIntField implements ILinkField {
    private boolean CompareByID(Object value) {
        IIdentifiedObject identifiedObject = (IIdentifiedObject) value;
        if (identifiedObject != null) {
            return identifiedObject.getId() == ((Integer) getValue()).intValue();
        } else {
            return false;
        }
    }

    public Object getObject() {
        return null;
    }
}
