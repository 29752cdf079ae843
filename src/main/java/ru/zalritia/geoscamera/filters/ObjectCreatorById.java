/*
 * Creates an object for a numeric type id through ObjectTypeRegistry; any exception is swallowed,
 * including the one from unboxing a null id, and null is returned.
 */
package ru.zalritia.geoscamera.filters;

import android.scl.sclBaseClasses.object.IObjectCreate;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class ObjectCreatorById implements IObjectCreate {

	@Override
	public Object create(Integer type) {
		Object object = null;
		try {
			object = ObjectTypeRegistry.getInstance().createObject(type.intValue());
		} catch (Exception e) {
		}
		return object;
	}

}
