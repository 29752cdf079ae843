package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.fields.IFieldValueConverter;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.BlockValueType;

import java.util.ArrayList;
import java.util.List;

public class CDoubleArrayField extends ACField {
    public CDoubleArrayField() {
        super(Double[].class);
    }

    protected IFieldValueConverter CreateValueConverter() {
        return new CArrayValueConverter();
    }

    /**
     * The loop depends on readEndElement to stop. With an adapter whose readEndElement always
     * returns false, reading goes on until an exception, which is thrown on, so setValue is never
     * reached.
     */
    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey(BlockValueType.ARRAY);
            List<Double> tempArr = new ArrayList<>();
            while (!adp.readEndElement()) {
                tempArr.add(adp.readDouble());
            }
            setValue(tempArr.toArray(new Double[tempArr.size()]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.writeBlockKey(getName(), BlockValueType.ARRAY);
            // A null element is written as an empty value, which readDouble gives back as null.
            if (mFieldValue != null) {
                for (Double item : (Double[]) mFieldValue) {
                    if (item != null) {
                        adp.writeDouble(item);
                    } else {
                        adp.writeString(null);
                    }
                }
            }
            adp.writeEndElement(BlockValueType.ARRAY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
