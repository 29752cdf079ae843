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
 * names or nesting. Reading must therefore request records in exactly the order they were written.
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
     * consumed and not returned. At end of stream the text read so far is returned, which can be
     * "". An IOException is printed and the loop goes on with the buffer still holding '\0'.
     */
    private String readRecord() {
        checkReaderInitialization();
        StringBuilder sb = new StringBuilder();
        do {
            char[] b = new char[1];
            try {
                // stop at end of stream
                if (mTextReader.read(b, 0, b.length) <= 0) {
                    break;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (b[0] == mSeparator) {
                break;
            }
            sb.append(b);
        } while (true);
        return sb.toString();
    }

    /**
     * String.valueOf turns null into the text "null". For example, "5" is written as "5;". A value
     * that itself contains ';' would split into two records on read.
     */
    private void writeValue(String value) {
        checkWriterInitialization();
        try {
            mTextWriter.write(new StringBuilder(String.valueOf(value)).append(mSeparator).toString());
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
     * result is passed by value, so TryStrToDouble cannot change it here. This method returns NaN
     * whether or not the parse succeeds.
     */
    public Double readDouble() {
        String value = readRecord();
        Double result = Double.NaN;
        if (!CCommonFunctions.TryStrToDouble(value, result)) {
            return Double.valueOf(Double.NaN);
        }
        return result;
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
     * A length is written only when it is above 0, while readBlockKey(ARRAY) always reads one
     * record. Writing a size of 0 therefore shifts every following record on read.
     */
    public void writeBlockKey(CBlockDescriptor descriptor) {
        if (descriptor != null) {
            int arrayLength = descriptor.getSize();
            if (arrayLength > 0) {
                writeValue(String.valueOf(arrayLength));
            }
        }
    }

    /**
     * name is not written. A null value writes nothing at all, so the reader goes out of step.
     */
    public void writeBlockKeyValue(String name, Object value) {
        if (value != null) {
            writeValue(value.toString());
        }
    }

    public void writeBlockValue(Object value) {
        if (value != null) {
            writeValue(value.toString());
        }
    }

    /**
     * Empty comments are dropped. A written comment still takes up a record that the reader must
     * skip.
     */
    public void writeComment(String comment) {
        if (comment != null && comment.length() != 0) {
            writeValue(comment);
        }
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
