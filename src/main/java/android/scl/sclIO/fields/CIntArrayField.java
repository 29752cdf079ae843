/*
 * Field holding an Integer array, written as an ARRAY key, one value per element and an ARRAY end
 * marker. It is read back by collecting readInteger results until readEndElement reports the end.
 * CArrayValueConverter gives its text form, for example "1; ; 3" for [1, null, 3]. Failures in
 * either direction, including a non-block adapter, are rethrown as RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.fields.IFieldValueConverter;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.BlockValueType;

import java.util.ArrayList;
import java.util.List;

public class CIntArrayField extends ACField {
    public CIntArrayField() {
        super(Integer[].class);
    }

    protected IFieldValueConverter CreateValueConverter() {
        return new CArrayValueConverter();
    }

    /**
     * A null element is written as an empty value, which readInteger gives back as null.
     */
    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey(BlockValueType.ARRAY);
            List<Integer> tempArr = new ArrayList<>();
            // The end check runs before each value, so an array with no elements reads back as a
            // zero-length array, not null.
            while (!adp.readEndElement()) {
                tempArr.add(adp.readInteger());
            }
            setValue(tempArr.toArray(new Integer[tempArr.size()]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.writeBlockKey(getName(), BlockValueType.ARRAY);
            // A null array still writes the key and the end marker with nothing between them, so
            // it reads back as an empty array.
            if (mFieldValue != null) {
                for (Integer item : (Integer[]) mFieldValue) {
                    if (item != null) {
                        adp.writeInteger(item);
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
