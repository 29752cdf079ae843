/*
 * Turns the base class's throwing element-marker writes into no-ops, so solid adapters accept
 * them.
 */
package android.scl.sclIO.dataAdapters;

import android.scl.sclIO.info.BlockValueType;

public abstract class ACSolidStreamAdapter extends ACStreamAdapter {

    public void writeEndElement() {
    }

    public void writeEndElement(BlockValueType type) {
    }

    public void writeEndRootElement() {
    }

    public void writeRootElement() {
    }
}
