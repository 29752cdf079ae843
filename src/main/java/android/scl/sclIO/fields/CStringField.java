/*
 * Reads and writes one string as a key-value entry named after the field, after whatever the base
 * class stores. Because null is written as LibraryConst.NULL_STRING, a stored string equal to that
 * text also reads back as null. Adapter errors, and adapters that are not block-stream adapters,
 * surface as RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.LibraryConst;

public class CStringField extends ACField
{
    // --- Construction --------------------------------------------------------------------------
    public CStringField() { super(String.class); }

    // --- Public methods ------------------------------------------------------------------------
    @Override
    public void readData(IDataAdapter pDataAdapter)
    {
        super.readData(pDataAdapter);
 
        try
        {
            ACBlockStreamAdapter  adapter = (ACBlockStreamAdapter)pDataAdapter;
            // The key is read to advance the stream; its name is not checked against getName().
            adapter.readBlockKey();
            String s = adapter.readString();
            // Maps the null marker back: "null" gives null, while "abc" stays "abc".
            setValue(LibraryConst.NULL_STRING.equals(s) ? null : s);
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
            // A null value is written as LibraryConst.NULL_STRING, which readData turns back into
            // null.
            adapter.writeBlockKeyValue(getName(), getValue() != null ? getValue() : LibraryConst.NULL_STRING);
        }
        catch(Exception e)
        {
            throw new RuntimeException(e);
        }
    }
}
