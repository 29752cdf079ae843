/*
 * Creates an object for a numeric type id through the shared ObjectTypeRegistry; any exception,
 * including one from unboxing a null id, yields null.
 */
package ru.zalritia.geoscamera.selections;

import android.scl.sclBaseClasses.object.IObjectCreate;

import ru.zalritia.geoscamera.helpers.ObjectTypeRegistry;

class IdObjectCreator implements IObjectCreate {

    @Override
    public Object create(Integer param) {
        Object result = null;
        try {
            result = ObjectTypeRegistry.getInstance().createObject(param.intValue());
        } catch (Exception e) {
        }
        return result;
    }

}
