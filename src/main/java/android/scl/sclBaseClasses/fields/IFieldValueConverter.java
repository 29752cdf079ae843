package android.scl.sclBaseClasses.fields;

/**
 * Конвертер между типом данных и его строковыми представлениями.
 */
public interface IFieldValueConverter {
	String convertToString(Object aValue);
}
