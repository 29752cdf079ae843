/*
 * Parameters passed to a storage's open call; this one carries no values.
 */
package android.scl.sclBaseClasses.io;

public class CStorageParameters implements IStorageParameters {
	public CStorageParameters() {
	}
}
