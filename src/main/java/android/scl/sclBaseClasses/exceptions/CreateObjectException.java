package android.scl.sclBaseClasses.exceptions;

/**
 * Thrown when an object of a requested type can not be created.
 */
public class CreateObjectException extends Exception {
	public CreateObjectException(String aMessage) {
		super(aMessage);
	}
}
