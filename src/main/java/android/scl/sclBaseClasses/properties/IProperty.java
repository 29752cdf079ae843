/*
 * A value with get and set access that can read or write itself through an adapter, reporting a
 * ResultCode.
 */
package android.scl.sclBaseClasses.properties;

import android.scl.sclBaseClasses.info.ResultCode;
import android.scl.sclBaseClasses.io.IDataAdapter;

public interface IProperty {
	Object getValue();

	void setValue(Object aValue);

	ResultCode readData(IDataAdapter aDataAdapter);

	ResultCode writeData(IDataAdapter aDataAdapter);
}
