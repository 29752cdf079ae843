package android.scl.sclBaseClasses.object;

/**
 * Numeric type identifier of an object.
 */
public class CTypeDescriptor {
	private final int mTypeId;

	public CTypeDescriptor(int aTypeId) {
		mTypeId = aTypeId;
	}

	public int getTypeId() {
		return mTypeId;
	}
}
