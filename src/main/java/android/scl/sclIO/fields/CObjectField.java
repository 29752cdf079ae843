/*
 * Serializes a field whose value is a nested object through a block-stream adapter. writeData
 * emits a block key carrying the field name, then either the object's header, its own fields and
 * an end element, or a null-object marker. readData mirrors this by reading the key and an object
 * header, then either the object's fields or, when no object came back, an end element. Any
 * failure, including an adapter of another type, is rethrown as RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;

public class CObjectField extends ACField
{
    // --- Construction --------------------------------------------------------------------------
    public CObjectField() { super(Object.class); }

    // --- Public methods ------------------------------------------------------------------------
    @Override
    public void readData(IDataAdapter pDataAdapter)
    {
        IBaseObject        obj;

        // Base-class data is read before the block key, the same order writeData uses.
        super.readData(pDataAdapter);
 
        try
        {
            // Any other adapter type throws ClassCastException here, which the catch below wraps.
            ACBlockStreamAdapter  adapter = (ACBlockStreamAdapter)pDataAdapter;
            adapter.readBlockKey();
            obj = adapter.readObject();
            
            if(obj != null)
            {
                obj.readData(adapter);
            }
            else
            {
                // The null branch consumes an end element instead of object fields, pairing with
                // writeNullObject on the write side.
                adapter.readEndElement();
            }
            
            setValue(obj);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void writeData(IDataAdapter pDataAdapter)
    {
        super.writeData(pDataAdapter);
        try
        {
            ACBlockStreamAdapter  adapter = (ACBlockStreamAdapter)pDataAdapter;
            adapter.writeBlockKey(getName());
            IBaseObject obj = (IBaseObject)getValue(); 
            if(obj != null)
            {
                adapter.writeObject(obj);
                obj.writeData(adapter);
                adapter.writeEndElement();
            }
            else
            {
                adapter.writeNullObject();
            }
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
