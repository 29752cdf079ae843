/*
 * Asks the shared ObjectTypeRegistry to create an object for the given name, printing the stack
 * trace and returning null on CreateObjectException; other exceptions propagate.
 */
package ru.zalritia.geoscamera.selections;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class NameObjectCreatorAlt implements IObjectCreateName {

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
