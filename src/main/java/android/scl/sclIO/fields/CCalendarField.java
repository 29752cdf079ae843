/*
 * Field holding a Calendar, written after its key as a formatted string, or as
 * LibraryConst.NULL_STRING when the value is null. Both directions cast the adapter to
 * ACBlockStreamAdapter and rethrow any failure as RuntimeException.
 */
package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.ACField;
import android.scl.sclBaseClasses.io.IDataAdapter;
import android.scl.sclIO.dataAdapters.ACBlockStreamAdapter;
import android.scl.sclIO.info.LibraryConst;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class CCalendarField extends ACField {
    /**
     * Both directions use this one pattern, so a stored string in any other form makes parse throw
     * in readData.
     */
    private static final String CALENDAR_DATE_PATTERN = "yyyy:MM:dd HH:mm:ss_SSS";

    public CCalendarField() {
        super(Calendar.class);
    }

    public void readData(IDataAdapter adapter) {
        super.readData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.readBlockKey();
            Calendar cal = null;
            String calDateStr = adp.readString();
            // A missing string, such as the null XMLStreamAdapter gives at an element end, or the
            // null marker leaves the value null.
            if (!(calDateStr == null || calDateStr.equals(LibraryConst.NULL_STRING))) {
                cal = Calendar.getInstance();
                // A new SimpleDateFormat is built on each call, with the default locale and time
                // zone, and the parsed Date is set into a fresh Calendar.
                cal.setTime(new SimpleDateFormat(CALENDAR_DATE_PATTERN).parse(calDateStr));
            }
            setValue(cal);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void writeData(IDataAdapter adapter) {
        super.writeData(adapter);
        try {
            ACBlockStreamAdapter adp = (ACBlockStreamAdapter) adapter;
            adp.writeBlockKey(getName());
            if (getValue() != null) {
                adp.writeString(new SimpleDateFormat(CALENDAR_DATE_PATTERN).format(((Calendar) getValue()).getTime()));
            } else {
                // The marker keeps a value under the key, so the reader finds a string to compare.
                adp.writeString(LibraryConst.NULL_STRING);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
