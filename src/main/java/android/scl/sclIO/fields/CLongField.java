package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;

public class CLongField extends ACField {
    public CLongField() {
        super(Long.class);
    }

    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey();
            setValue(adp.readLong());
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
