/*
 * Field holding a Long array, stored as an ARRAY key, the elements written one by one with
 * writeLong, and writeEndElement(ARRAY). readData gathers readLong results until the adapter
 * reports the end. CArrayValueConverter joins the elements with "; " for display. Any exception,
 * including a cast failure for an adapter that is not a block adapter, surfaces as
 * RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.fields.IFieldValueConverter;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.BlockValueType;

import java.util.ArrayList;
import java.util.List;

public class CLongArrayField extends ACField {
    public CLongArrayField() {
        super(Long[].class);
    }

    protected IFieldValueConverter CreateValueConverter() {
        return new CArrayValueConverter();
    }

    /**
     * Same read loop as the other array fields. A null element is written as an empty value, which
     * readLong gives back as null.
     */
    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey(BlockValueType.ARRAY);
            List<Long> tempArr = new ArrayList<>();
            while (!adp.readEndElement()) {
                tempArr.add(adp.readLong());
            }
            // toArray with a sized Long array gives the Long[] type the constructor declares, not
            // Object[].
            setValue(tempArr.toArray(new Long[tempArr.size()]));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.writeBlockKey(getName(), BlockValueType.ARRAY);
            // A null array writes only the key and the end marker, so reading gives an empty
            // Long[], not null.
            if (mFieldValue != null) {
                for (Long item : (Long[]) mFieldValue) {
                    if (item != null) {
                        adp.writeLong(item);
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
