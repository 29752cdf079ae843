/*
 * Holds a single CObjectFactory in which ten type-name strings are registered against their
 * classes. The registration happens once, in the private constructor, when getInstance() is first
 * called. Every later call returns that same object.
 */
package ru.zalritia.geoscamera.helpers;

import android.scl.sclBaseClasses.object.CObjectFactory;
import android.scl.sclIO.objects.CComment;

import ru.zalritia.geoscamera.connections.CloudConnection;
import ru.zalritia.geoscamera.connections.ConnectionSettingsObject;
import ru.zalritia.geoscamera.connections.EmailConnection;
import ru.zalritia.geoscamera.connections.FTPConnection;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.logo.Logo;
import ru.zalritia.geoscamera.logo.LogoDevider;
import ru.zalritia.geoscamera.logo.LogoText;
import ru.zalritia.geoscamera.selections.Selection;

public class ObjectTypeRegistry extends CObjectFactory {

	private static ObjectTypeRegistry instance = null;

	/**
	 * The private constructor means getInstance() is the only way to get an instance. Each string
	 * is the key for its class, so renaming a class does not change the name it is registered
	 * under.
	 */
	private ObjectTypeRegistry() {
		registerType("CComment", CComment.class);
		registerType("Filter", Filter.class);
		registerType("Selection", Selection.class);
		registerType("Logo", Logo.class);
		registerType("LogoText", LogoText.class);
		registerType("LogoDevider", LogoDevider.class);
		registerType("ConnectionSettingsObject", ConnectionSettingsObject.class);
		registerType("EmailConnection", EmailConnection.class);
		registerType("CloudConnection", CloudConnection.class);
		registerType("FTPConnection", FTPConnection.class);
	}

	/**
	 * Gets a single instance of an object using the Singleton pattern
	 */
	public static ObjectTypeRegistry getInstance() {
		// The registry is created on first use, and later calls return the same instance.
		if (instance == null) {
			instance = new ObjectTypeRegistry();
		}
		return instance;
	}

}
