/*
 * Declares adding fields, listing them, looking one up by name and setting a field's value by
 * name.
 */
package android.scl.sclBaseClasses.fields;

import java.util.List;

public interface IFieldContainer {
	void addField(IField aField);

	List getAllFields();

	IField getField(String aFieldName);

	void setFieldValue(String aFieldName, Object aValue);
}
