/*
 * Block adapter with no members of its own; everything is inherited.
 */
package android.scl.sclIO.dataAdapters;

public class BinaryBlockStreamAdapter extends ACBlockStreamAdapter {
}
