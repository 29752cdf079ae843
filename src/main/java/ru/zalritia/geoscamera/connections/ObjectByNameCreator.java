/*
 * Creates an object from a type name through the ObjectTypeRegistry instance. On
 * CreateObjectException it prints the stack trace and returns null.
 */
package ru.zalritia.geoscamera.connections;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class ObjectByNameCreator implements IObjectCreateName {
	@Override
	public Object create(String name) {
		Object result = null;
		try {
			result = ObjectTypeRegistry.getInstance().createObject(name);
		} catch (CreateObjectException e) {
			e.printStackTrace();
		}
		return result;
	}
}
