package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;

public class CBooleanField extends ACField {
    public CBooleanField() {
        super(Boolean.class);
    }

    /**
     * Reads the key and then the value. Any failure, including a wrong adapter type, is thrown on
     * as a RuntimeException.
     */
    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey();
            setValue(adp.readBoolean());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ((ACBlockStreamAdapter) adapter).writeBlockKeyValue(getName(), getValue());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
