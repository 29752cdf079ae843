/*
 * Holds an object's fields in a CFieldList and exposes them through IFieldContainer, passing the
 * data adapter to that list for reads and writes. The list is created only in initialize, so that
 * call must come before any other member is used. addProperty and setPropertyValue do nothing, and
 * getProperty returns null.
 */
package android.scl.sclBaseClasses.object;

import android.scl.sclBaseClasses.fields.CFieldList;
import android.scl.sclBaseClasses.fields.IField;
import android.scl.sclBaseClasses.fields.IFieldContainer;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclBaseClasses.properties.IProperty;

import java.util.List;

public class ACPropertyObject extends ACBaseObject implements IFieldContainer {
	CFieldList mFields;

	public void addField(IField aField) {
		synchronized (mFields) {
			mFields.add(aField);
		}
	}

	public void addProperty(IProperty aPropertyObject) {
		// TODO Реализовать
	}

	public List getAllFields() {
		return mFields.getAllFields();
	}

	public IField getField(String aFieldName) {
		return mFields.getField(aFieldName);
	}

	public IProperty getProperty(String aPropertyName) {
		IProperty result = null;
		// TODO Реализовать
		return result;
	}

	@Override
	public void initialize() {
		super.initialize();
		// Until this runs, mFields is null, so every field method throws NullPointerException,
		// including the ones that synchronize on it.
		mFields = new CFieldList();
	}

	@Override
	public void readData(IDataAdapter aDataAdapter) {
		synchronized (mFields) {
			mFields.readData(aDataAdapter);
		}
	}

	/**
	 * Функция установки значения для конкретной переменной.
	 * 
	 * @param aFieldName
	 *            Имя переменной
	 * @param aValue
	 *            Значение, которое следует присвоить пере-й
	 */
	public void setFieldValue(String aFieldName, Object aValue) {
		// An unknown name is silently ignored; otherwise the field's own setValue handles any
		// conversion of the value.
		IField field = getField(aFieldName);
		if (field != null) {
			field.setValue(aValue);
		}
	}

	public void setPropertyValue(String aFieldName, Object aValue) {
		// TODO Реализовать
	}

	@Override
	public void writeData(IDataAdapter aDataAdapter) {
		synchronized (mFields) {
			mFields.writeData(aDataAdapter);
		}
	}
}
