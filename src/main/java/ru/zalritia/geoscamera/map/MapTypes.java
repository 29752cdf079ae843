package ru.zalritia.geoscamera.map;

import android.content.Context;

import ru.zalritia.geoscamera.free.R;

/**
 * Converts between the button's menu index and the stored map type code.
 */
public class MapTypes {
	/**
	 * Index to code: 1 (hybrid) maps to 4, 2 (satellite) maps to 2, and anything else maps to 1
	 * (normal).
	 */
	public static int toMapTypeCode(int mapType) {
        switch (mapType) {
            case 1:
                return 4;
            case 2:
                return 2;
            default:
                return 1;
        }
    }

    /**
     * Takes a code, not a menu index. An unknown code falls back to the normal name.
     */
    public static String getMapTypeName(int mapType, Context context) {
        switch (mapType) {
            case 1:
                return context.getString(R.string.report_map_name_google_normal);
            case 4:
                return context.getString(R.string.report_map_name_google_hybrid);
            case 2:
                return context.getString(R.string.report_map_name_google_satellite);
            default:
                return context.getString(R.string.report_map_name_google_normal);
        }
    }
}
