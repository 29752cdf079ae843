/*
 * Base for stream adapters: keeps the input and output streams given by setStream and supplies
 * default block operations that do nothing or return null, false or a descriptor built from the
 * type alone. The four element-marker writes throw UnsupportedOperationException instead.
 * Subclasses override what their format uses, and the shown ones open their reader or writer from
 * these streams on first use.
 */
package android.scl.sclIO.dataAdapters;

import android.scl.sclBaseClasses.io.ACDataAdapter;
import android.scl.sclIO.info.BlockValueType;
import android.scl.sclIO.info.CBlockDescriptor;
import android.scl.sclIO.info.RecordType;

import java.io.InputStream;
import java.io.OutputStream;

public abstract class ACStreamAdapter extends ACDataAdapter {
    protected InputStream mInStream;
    protected OutputStream mOutStream;

    @Override
    public void goToNextField() {
    }

    public CBlockDescriptor readBlockKey() {
        return null;
    }

    public CBlockDescriptor readBlockKey(BlockValueType type) {
        return new CBlockDescriptor(null, type);
    }

    public Object readBlockValue() {
        return null;
    }

    /**
     * Returning false means an array field's read loop cannot end here, so a subclass must report
     * the end itself.
     */
    public boolean readEndElement() {
        return false;
    }

    /**
     * Shown subclasses wrap this stream only on their first read and throw IllegalStateException
     * while it is null, so set it before reading.
     */
    public void setStream(InputStream inStream) {
        mInStream = inStream;
    }

    public void setStream(OutputStream outStream) {
        mOutStream = outStream;
    }

    public void skip(RecordType type) {
    }

    public void writeBlockKey(CBlockDescriptor descriptor) {
    }

    public void writeBlockKey(String name) {
    }

    public void writeBlockKey(String name, BlockValueType type) {
    }

    public void writeBlockKeyValue(String name, Object value) {
    }

    public void writeBlockValue(Object value) {
    }

    public void writeEndElement() {
        throw new UnsupportedOperationException();
    }

    public void writeEndElement(BlockValueType type) {
        throw new UnsupportedOperationException();
    }

    public void writeEndRootElement() {
        throw new UnsupportedOperationException();
    }

    public void writeRootElement() {
        throw new UnsupportedOperationException();
    }
}
