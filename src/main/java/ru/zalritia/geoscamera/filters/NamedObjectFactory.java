/*
 * Creates objects by type name through the ObjectTypeRegistry singleton, in the same way as
 * ObjectCreatorByName.
 */
package ru.zalritia.geoscamera.filters;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

/**
 * Фабрика, создающая объекты по имени их типов.
 * 
 */
class NamedObjectFactory implements IObjectCreateName {

	@Override
	public Object create(String type) {
        Object o = null;

        try {
            o = ObjectTypeRegistry.getInstance().createObject(type);
        }
        catch (CreateObjectException e) {

            // The failure is only printed, so callers get null and must check for it.
            e.printStackTrace();
        }

        return o;
	}

}
