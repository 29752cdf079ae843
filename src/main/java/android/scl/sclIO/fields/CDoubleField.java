package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;

import java.io.IOException;

public class CDoubleField extends ACField {
    public CDoubleField() {
        super(Double.class);
    }

    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey();
            setValue(adp.readDouble());
        } catch (Exception e) {
            new IOException("Adapter type is not supported.");
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ((ACBlockStreamAdapter) adapter).writeBlockKeyValue(getName(), getValue());
        } catch (Exception e) {
            new IOException("Adapter type is not supported.");
        }
    }
}
