/*
 * Double property whose readData and writeData only call ACProperty's versions, so both return
 * that class's ResultCode.NOT_IMPLEMENTED unchanged.
 */
package android.scl.sclBaseClasses.properties;

import android.scl.sclBaseClasses.info.ResultCode;
import android.scl.sclBaseClasses.io.IDataAdapter;

public class CDoubleProperty extends ACProperty {
	@Override
	public ResultCode readData(IDataAdapter aDataAdapter) {
		ResultCode result = super.readData(aDataAdapter);
		// TODO Реализовать
		return result;
	}

	@Override
	public ResultCode writeData(IDataAdapter aDataAdapter) {
		ResultCode result = super.writeData(aDataAdapter);
		// TODO Реализовать
		return result;
	}
}
