/*
 * Marks block adapters; field classes cast their adapter to this type.
 */
package android.scl.sclIO.dataAdapters;

public abstract class ACBlockStreamAdapter extends ACStreamAdapter {
}
