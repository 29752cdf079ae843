/*
 * Declares a named configuration section whose values are read by key (optionally with a default),
 * checked for presence and set.
 */
package android.scl.sclBaseClasses.buses;

/**
 * Секция конфигурации.
 *
 */
public interface ICSection {
	/**
	 * Имя секции.
	 */
	String name = null;

	Object getConfigValue(String key);

	Object getConfigValue(String key, Object defaultValue);

	String getName();

	boolean isKeyExists(String key);

	void setConfigValue(String key, Object value);
}
