/*
 * Supplies default property behaviour: getValue returns null, setValue ignores its argument, and
 * both readData and writeData return ResultCode.NOT_IMPLEMENTED.
 */
package android.scl.sclBaseClasses.properties;

import android.scl.sclBaseClasses.info.ResultCode;
import android.scl.sclBaseClasses.io.IDataAdapter;

/**
 * Свойство
 * 
 */
public abstract class ACProperty implements IProperty {
	public Object getValue() {
		Object result = null;
		// TODO Реализовать
		return result;
	}

	public ResultCode readData(IDataAdapter aDataAdapter) {
		ResultCode result = ResultCode.NOT_IMPLEMENTED;
		// TODO Реализовать
		return result;
	}

	public void setValue(Object aValue) {
		// TODO Реализовать
	}

	public ResultCode writeData(IDataAdapter aDataAdapter) {
		return ResultCode.NOT_IMPLEMENTED;
	}
}
