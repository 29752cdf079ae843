package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.io.IDataAdapter;

public interface IBaseObject {
	void readData(IDataAdapter aDataAdapter);

	void writeData(IDataAdapter aDataAdapter);

	/**
	 * Called once every object of aObjectList has been loaded.
	 */
	void afterLoad(ACObjectList aObjectList);

	CTypeDescriptor getTypeDescriptor();
}
