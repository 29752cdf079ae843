package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.io.IStorageParameters;

/**
 * Хранилище объектов. Holds the creation callbacks that a storage-backed list hands to its adapter;
 * opening and closing do nothing unless a subclass has a storage.
 */
public abstract class ACObjectList {
	protected IObjectCreate _create_object_func;
	protected IObjectCreateName _create_object_class_name_func;

	public void setCreateObjectFunction(IObjectCreate aCreateObjectFunc) {
		_create_object_func = aCreateObjectFunc;
	}

	public void setCreateObjectFunction(IObjectCreateName aCreateObjectFunc) {
		_create_object_class_name_func = aCreateObjectFunc;
	}

	public void initialize() {
	}

	public void open() {
	}

	public void open(IStorageParameters aStorageParameters) {
	}

	public void close() {
	}

	public abstract void addObject(Object anObject);

	public abstract void addObjects(Object[] objList);

	public abstract Object[] getObjects();
}
