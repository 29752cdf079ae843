/*
 * Declares a key-value data bus read by key (optionally with a default), checked for presence and
 * set.
 */
package android.scl.sclBaseClasses.buses;

/**
 * Шина данных.
 * 
 */
public interface IVariableBus {
	Object getValue(String key);

	Object getValue(String key, Object defaultValue);

	boolean isKeyExists(String key);

	void setValue(String key, Object value);
}
