package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.io.IStorageParameters;

/**
 * Хранилище объектов. Holds the creation callbacks that a storage-backed list hands to its adapter;
 * opening and closing do nothing unless a subclass has a storage.
 */
public abstract class ACObjectList {
	protected IObjectCreate mCreateObjectFunc;
	protected IObjectCreateName mCreateObjectNameFunc;

	public void setCreateObjectFunction(IObjectCreate aCreateObjectFunc) {
		mCreateObjectFunc = aCreateObjectFunc;
	}

	public void setCreateObjectFunction(IObjectCreateName aCreateObjectFunc) {
		mCreateObjectNameFunc = aCreateObjectFunc;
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
