/*
 * Creates an object for a type name through the ObjectTypeRegistry singleton, printing the stack
 * trace and returning null when CreateObjectException is thrown.
 */
package ru.zalritia.geoscamera.filters;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class ObjectCreatorByName implements IObjectCreateName {

	@Override
	public Object create(String type) {
		Object object = null;
		try {
			object = ObjectTypeRegistry.getInstance().createObject(type);
		} catch (CreateObjectException e) {
			e.printStackTrace();
		}
		return object;
	}

}
