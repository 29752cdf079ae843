package android.scl.sclIO.fields;

import android.scl.sclBaseClasses.fields.IFieldValueConverter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Formats an Iterable or an Object array as one string, with items joined by "; " and nulls shown
 * as "". For example, [1, null, 3] becomes "1; ; 3".
 */
public class CArrayValueConverter implements IFieldValueConverter {
    public static String join(Collection col, String delim) {
        StringBuilder sb = new StringBuilder();
        Iterator iter = col.iterator();
        while (iter.hasNext()) {
            sb.append(iter.next());
            if (iter.hasNext()) {
                sb.append(delim);
            }
        }
        return sb.toString();
    }

    protected String ConvertItemToString(Object item) {
        if (item != null) {
            return item.toString();
        }
        return "";
    }

    public String convertToString(Object value) {
        String result = "";

        // A value that is neither an Object array nor an Iterable throws ClassCastException here.
        // A null value gives "".
        Iterable arr = value instanceof Object[] ? Arrays.asList((Object[]) value) : (Iterable) value;
        if (arr != null) {
            List<String> list = new ArrayList<>();
            for (Object item : arr) {
                list.add(ConvertItemToString(item));
            }
            result = join(list, getSeparator());
        }
        return result;
    }

    protected String getSeparator() {
        return "; ";
    }
}
