package android.scl.sclBaseClasses.object;

/**
 * Creates an object by its numeric type identifier.
 */
public interface IObjectCreate {
	Object create(Integer aTypeID);
}
