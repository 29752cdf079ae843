package android.scl.sclBaseClasses.common;

public class CCommonFunctions {
	/**
	 * @return true when aString is the text of a number. aResult can not take the value, since
	 *         Java passes it by value.
	 */
	public static boolean TryStrToDouble(String aString, Double aResult) {
		try {
			Double.parseDouble(aString);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
