/*
 * Stores a String array as an array block. writeData emits the field name with the ARRAY type, one
 * string per element and an ARRAY end element; readData reads strings until that end element and
 * rebuilds the array. Null elements travel as LibraryConst.NULL_STRING, so an element whose text
 * equals that constant also reads back as null. A null array is written as an empty block and so
 * reads back as an empty array, not as null.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.fields.IFieldValueConverter;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.BlockValueType;
import android.scl.sclIO.info.LibraryConst;

import java.util.ArrayList;
import java.util.List;

public class CStringArrayField extends ACField
{
    // --- Construction --------------------------------------------------------------------------
    public CStringArrayField() { super(String[].class); }

    // --- Public methods ------------------------------------------------------------------------
    @Override
    protected IFieldValueConverter CreateValueConverter()
    {
        // Values of this field go through CArrayValueConverter instead of the base class
        // converter.
        return new CArrayValueConverter();
    }

    @Override
    public void readData(IDataAdapter pDataAdapter)
    {
        super.readData(pDataAdapter);

        try
        {
            ACBlockStreamAdapter adapter = (ACBlockStreamAdapter)pDataAdapter;
            adapter.readBlockKey(BlockValueType.ARRAY);
            List<String> array = new ArrayList<String>();
            
            for(;;)
            {
                // The end check runs before each read, so an empty block yields a zero-length
                // array; for example, the elements "a" and null are written as "a" and "null" and
                // read back as {"a", null}.
                if(adapter.readEndElement()) break;
                String s = adapter.readString();
                array.add(LibraryConst.NULL_STRING.equals(s) ? null : s);
            }
            
            // The value set here is never null, even when the block was empty.
            setValue(array.toArray(new String[array.size()]));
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
            ACBlockStreamAdapter adapter = (ACBlockStreamAdapter)pDataAdapter;
            adapter.writeBlockKey(getName(), BlockValueType.ARRAY);

            if(mFieldValue != null)
            {
                final String[] items = (String[])mFieldValue; 
                for(String item : items)
                {
                    if(item != null)
                    {
                        adapter.writeString(item);
                    }
                    else
                    {
                        // Null entries are written as the text "null", which readData turns back
                        // into null.
                        adapter.writeString(LibraryConst.NULL_STRING);
                    }
                }
            }
            
            // The end element is written even when the value is null, so every array block is
            // closed.
            adapter.writeEndElement(BlockValueType.ARRAY);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
