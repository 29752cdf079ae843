package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.exceptions.CreateObjectException;

import java.util.HashMap;
import java.util.Map;

public class CObjectFactory {
	/**
	 * Maps a type ID to a simple class name, which is then looked up in mTypeNameTable; classes
	 * with the same simple name in different packages replace each other.
	 */
	Map mTypeIdTable = new HashMap();
	Map mTypeNameTable = new HashMap();

	interface Factory {
		Object create();
	}

	class SomeContainer {
		private final Factory factory;

		SomeContainer(Factory aFactory) {
			factory = aFactory;
		}

		Object createContents() {
			return factory.create();
		}
	}

	public void clear() {
		mTypeIdTable.clear();
		mTypeNameTable.clear();
	}

	public Object createObject(int aTypeID) throws CreateObjectException {
		// The int is autoboxed to Integer to match the keys stored by registerType.
		if (!mTypeIdTable.containsKey(aTypeID))
			throw new CreateObjectException("Unknown type identificator: "
					+ String.valueOf(aTypeID));
		else
			return createObject((String) mTypeIdTable.get(aTypeID));
	}

	public Object createObject(String aTypeName) throws CreateObjectException {
		Object result = null;

		if (aTypeName == null || aTypeName.isEmpty())
			throw new CreateObjectException("Type name is empty");
		else if (!mTypeNameTable.containsKey(aTypeName))
			throw new CreateObjectException("Unknown type name: " + aTypeName);
		else {
			Class classType = (Class) mTypeNameTable.get(aTypeName);
			try {
				// Needs an accessible no-argument constructor; on InstantiationException or
				// IllegalAccessException null is returned instead of an exception.
				result = classType.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
		}

		return result;
	}

	public void registerType(int aTypeID, Class aClassType) {
		// The name entry is registered first so the ID always points to a name that resolves;
		// re-registering an ID replaces its name.
		String name = aClassType.getSimpleName();
		registerType(name, aClassType);
		if (mTypeIdTable.containsKey(aTypeID)) {
			mTypeIdTable.remove(aTypeID);
			mTypeIdTable.put(aTypeID, name);
		} else
			mTypeIdTable.put(aTypeID, name);
	}

	/**
	 * Регистрация нового типа данных по ссылке на создаваемый объект.
	 * 
	 * @param aType
	 *            ссылка на создаваемый объект
	 */
	public void registerType(Object aType) {
		if (aType == null)
			throw new IllegalArgumentException();
		else {
			Class classType = aType.getClass();
			// An ACBaseObject (or subclass) uses its type ID; e.g. ID 5 registers key 5 and its
			// class's simple name, while an ID of 0 or less registers the name only.
			if (aType instanceof ACBaseObject) {
				ACBaseObject baseObject = (ACBaseObject) aType;
				if (baseObject != null) {
					int typeID = baseObject.getTypeID();
					if (typeID > 0)
						registerType(typeID, classType);
					else
						registerType(classType.getSimpleName(),
								classType);
				} else
					registerType(classType.getSimpleName(),
							classType);
			} else
				registerType(classType.getSimpleName(), classType);
		}
	}

	/**
	 * Регистрация нового типа данных. Информация о типе данных добавляется в
	 * таблицу создаваемых объектов.
	 * 
	 * @param aTypeName
	 *            имя нового создаваемого объекта
	 * @param aClass
	 *            объект, экземпляры которого могут быть создаваемы
	 */
	public void registerType(String aTypeName, Class aClass) {
		// A later registration under the same name replaces the earlier class; createObject
		// rejects null or empty names even if registered.
		if (mTypeNameTable.containsKey(aTypeName)) {
			mTypeNameTable.remove(aTypeName);
			mTypeNameTable.put(aTypeName, aClass);
		} else {
			mTypeNameTable.put(aTypeName, aClass);
		}
	}
}
