package android.scl.sclBaseClasses.fields;

import android.scl.sclBaseClasses.io.IDataAdapter;

public interface IField {
	/**
	 * Имя данного поля.
	 */
	String Name = null;

	/**
	 * Значение поля.
	 */
	Object Value = null;

	/**
	 * Конвертер между типом данных и его строковыми представлениями.
	 */
	IFieldValueConverter ValueConverter = null;

	/**
	 * The Name, Value and ValueConverter constants above are implicitly static final and always
	 * null; implementations expose these through the getters.
	 */
	String getName();

	Object getValue();

	IFieldValueConverter getValueConverter();

	void readData(IDataAdapter aDataAdapter);

	void setAssociatedField(Object aObj, String aFieldName);

	void setName(String aName);

	void setValue(Object aValue);

	void writeData(IDataAdapter aDataAdapter);
}
