/*
 * Field holding an array of objects, each written as writeObject, the object's own writeData and
 * writeEndElement, inside an ARRAY key closed by writeEndElement(ARRAY). Reading lets readObject
 * create each object and has it read its own data. The objects are gathered until an end element
 * or a null object, then copied into an array whose component type comes from mFieldInfo. Failures
 * in either direction are rethrown as RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.fields.IFieldValueConverter;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.BlockValueType;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

public class CObjectArrayField extends ACField {
    public CObjectArrayField() {
        super(Object[].class);
    }

    protected IFieldValueConverter CreateValueConverter() {
        return new CArrayValueConverter();
    }

    /**
     * The array key, then each element as a type ID followed by the object's own data. Reading
     * stops at an end element or when no object can be created.
     */
    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey(BlockValueType.ARRAY);
            List<IBaseObject> tempArr = new ArrayList<>();
            IBaseObject item;
            // The loop stops at the first null from readObject or the first true from
            // readEndElement, which is checked after each object; a null is never added.
            do {
                item = adp.readObject();
                if (item != null) {
                    item.readData(adp);
                    tempArr.add(item);
                }
                if (adp.readEndElement()) {
                    break;
                }
            } while (item != null);
            // Array.newInstance builds an array of the component type rather than Object[];
            // type.cast throws ClassCastException for an object of another class, which is then
            // rethrown.
            Class<?> type = mFieldInfo.getType().getComponentType();
            Object result = Array.newInstance(type, tempArr.size());
            for (int i = 0; i < tempArr.size(); i++) {
                Array.set(result, i, type.cast(tempArr.get(i)));
            }
            setValue(result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.writeBlockKey(getName(), BlockValueType.ARRAY);
            if (mFieldValue != null) {
                for (Object value : (Object[]) mFieldValue) {
                    IBaseObject obj = (IBaseObject) value;
                    // Null elements are not written at all, so [a, null, b] reads back as two
                    // objects.
                    if (obj != null) {
                        adp.writeObject(obj);
                        obj.writeData(adp);
                        adp.writeEndElement();
                    }
                }
            }
            adp.writeEndElement(BlockValueType.ARRAY);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
