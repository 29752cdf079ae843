package android.scl.sclIO.dataAdapters;

import android.scl.sclBaseClasses.common.CCommonFunctions;
import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.ACBaseObject;
import android.scl.sclBaseClasses.object.IBaseObject;
import android.scl.sclIO.info.BlockValueType;
import android.scl.sclIO.info.CBlockDescriptor;
import android.scl.sclIO.info.RecordType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Text adapter in which each value is written as its text followed by the separator ';', with no
 * names or nesting; a ';' or '\' inside a value is escaped by a '\'. Reading must therefore
 * request records in exactly the order they were written.
 */
public class BinaryTextSolidStreamAdapter extends ACSolidStreamAdapter {
    BufferedReader mTextReader;
    char mSeparator;
    BufferedWriter mTextWriter;

    public BinaryTextSolidStreamAdapter() {
        mSeparator = ';';
    }

    /**
     * The reader is created lazily on first use and wraps whatever mInStream holds at that moment.
     * Setting a new stream afterwards is not seen, because mTextReader is already built.
     */
    private void checkReaderInitialization() {
        if (mInStream == null) {
            throw new IllegalStateException("Stream field is null");
        }
        if (mTextReader == null) {
            mTextReader = new BufferedReader(new InputStreamReader(mInStream));
        }
    }

    private void checkWriterInitialization() {
        if (mOutStream == null) {
            throw new IllegalStateException("Stream field is null");
        }
        if (mTextWriter == null) {
            mTextWriter = new BufferedWriter(new OutputStreamWriter(mOutStream));
        }
    }

    /**
     * Reads one character at a time up to the separator or end of stream. The separator is
     * consumed and not returned; a character after '\' is taken as it is. At end of stream the
     * text read so far is returned, which can be "". An IOException is thrown as a RuntimeException.
     */
    private String readRecord() {
        checkReaderInitialization();
        StringBuilder sb = new StringBuilder();
        do {
            char[] buffer = new char[1];
            boolean escaped;
            try {
                // stop at end of stream
                if (mTextReader.read(buffer, 0, buffer.length) <= 0) {
                    break;
                }
                escaped = buffer[0] == '\\';
                if (escaped && mTextReader.read(buffer, 0, buffer.length) <= 0) {
                    break;
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
            if (buffer[0] == mSeparator && !escaped) {
                break;
            }
            sb.append(buffer);
        } while (true);
        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null". For example, "5" is written as "5;" and
     * "a;b" as "a\;b;".
     */
    private void writeValue(String value) {
        checkWriterInitialization();
        try {
            mTextWriter.write(new StringBuilder(String.valueOf(value).replace("\\", "\\\\")
                    .replace(String.valueOf(mSeparator), "\\" + mSeparator)).append(mSeparator).toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void close() {
        // The writer is flushed before closing so that buffered records reach mOutStream.
        super.close();
        if (mTextWriter != null) {
            try {
                mTextWriter.flush();
                mTextWriter.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (mTextReader != null) {
            try {
                mTextReader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only ARRAY keys carry data: one record holding the length. A negative length leaves the size
     * unset. A record that is not a number makes parseInt throw NumberFormatException.
     */
    public CBlockDescriptor readBlockKey(BlockValueType type) {
        checkReaderInitialization();
        CBlockDescriptor blockDescriptor = new CBlockDescriptor();
        blockDescriptor.setValueType(type);
        if (type == BlockValueType.ARRAY) {
            int arrayLength = Integer.parseInt(readRecord());
            if (arrayLength >= 0) {
                blockDescriptor.setSize(arrayLength);
            }
        }
        return blockDescriptor;
    }

    /**
     * result is passed by value, so TryStrToDouble cannot change it here; the parsed record is
     * returned, or NaN when it is not a number.
     */
    public Double readDouble() {
        String value = readRecord();
        Double result = Double.NaN;
        if (!CCommonFunctions.TryStrToDouble(value, result)) {
            return Double.valueOf(Double.NaN);
        }
        return Double.valueOf(value);
    }

    /**
     * Empty or non-numeric records, including "null", throw NumberFormatException.
     */
    public Integer readInteger() {
        return Integer.parseInt(readRecord());
    }

    /**
     * A type ID of 0 means no object and yields null. A failed creation is printed and also yields
     * null.
     */
    public IBaseObject readObject() {
        IBaseObject object = null;
        int objTypeID = readInteger().intValue();
        if (objTypeID != 0) {
            try {
                object = (ACBaseObject) createObjectByTypeID(objTypeID);
            } catch (CreateObjectException e) {
                e.printStackTrace();
            }
        }
        return object;
    }

    public String readString() {
        return readRecord();
    }

    /**
     * Always discards exactly one record, whatever the record type.
     */
    public void skip(RecordType recordType) {
        readRecord();
    }

    /**
     * As readBlockKey reads it, only an ARRAY key is written: one record holding the length.
     */
    public void writeBlockKey(CBlockDescriptor descriptor) {
        if (descriptor != null) {
            int arrayLength = descriptor.getSize();
            if (descriptor.getValueType() == BlockValueType.ARRAY) {
                writeValue(String.valueOf(arrayLength));
            }
        }
    }

    /**
     * name is not written. A null value is written as "null", so the reader stays in step.
     */
    public void writeBlockKeyValue(String name, Object value) {
        writeValue(value != null ? value.toString() : null);
    }

    public void writeBlockValue(Object value) {
        writeValue(value != null ? value.toString() : null);
    }

    /**
     * Every comment, an empty one too, takes up one record, which skip passes over.
     */
    public void writeComment(String comment) {
        writeValue(comment);
    }

    /**
     * Writes only the type ID; the object's own data must be written separately by the caller.
     */
    public void writeObject(IBaseObject object) {
        if (object == null) {
            throw new IllegalArgumentException();
        }
        writeValue(String.valueOf(object.getTypeDescriptor().getTypeId()));
    }
}
