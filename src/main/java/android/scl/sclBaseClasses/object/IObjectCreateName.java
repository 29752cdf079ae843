package android.scl.sclBaseClasses.object;

/**
 * Creates an object by its type name.
 */
public interface IObjectCreateName {
	Object create(String aTypeName);
}
