package android.scl.sclBaseClasses.io;

/**
 * Source and target of an object's data; fields read and write through it.
 */
public interface IDataAdapter {
	/**
	 * @return the name of the next field, or null at the end of the object.
	 */
	String readFieldName();

	/**
	 * Skips the rest of the field just named.
	 */
	void goToNextField();
}
