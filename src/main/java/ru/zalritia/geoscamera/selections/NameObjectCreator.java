/*
 * Creates an object by class name through the shared ObjectTypeRegistry; a CreateObjectException
 * is printed and turns into a null result, while any other exception reaches the caller.
 */
package ru.zalritia.geoscamera.selections;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;
import android.scl.sclBaseClasses.object.IObjectCreateName;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class NameObjectCreator implements IObjectCreateName {

    @Override
    public Object create(String className) {
        Object result = null;
        try {
            result = ObjectTypeRegistry.getInstance().createObject(className);
        } catch (CreateObjectException e) {
            e.printStackTrace();
        }
        return result;
    }

}
