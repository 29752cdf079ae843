package android.scl.sclBaseClasses.fields;

/**
 * Gives "" for null and toString() for any other value.
 */
public class CDefaultValueConverter implements IFieldValueConverter {
	public CDefaultValueConverter() {
	}

	public String convertToString(Object aValue) {
		return aValue == null ? "" : aValue.toString();
	}
}
