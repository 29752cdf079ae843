package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.io.IDataAdapter;

/**
 * Базовый класс объекта. Reading, writing and the after-load step do nothing here; the type
 * identifier is 0, so objects are known by their type name.
 */
public class ACBaseObject implements IBaseObject {
	public ACBaseObject() {
	}

	public void initialize() {
	}

	public void readData(IDataAdapter aDataAdapter) {
	}

	public void writeData(IDataAdapter aDataAdapter) {
	}

	public void afterLoad(ACObjectList aObjectList) {
	}

	public int getTypeID() {
		return 0;
	}

	public CTypeDescriptor getTypeDescriptor() {
		return new CTypeDescriptor(getTypeID());
	}
}
