/*
 * Converts between the app's map type codes and GoogleMap's constants and display names.
 * toMapTypeCode turns app code 1 into hybrid, 2 into satellite and anything else into normal.
 * getMapTypeName takes a GoogleMap constant, not an app code, and returns the localized report
 * name, with normal as the fallback.
 */
package ru.zalritia.geoscamera.map;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;

import ru.zalritia.geoscamera.free.R;

public class MapTypes {
	public static int toMapTypeCode(int mapType) {
        switch (mapType) {
            case 1:
                return GoogleMap.MAP_TYPE_HYBRID;
            case 2:
                return GoogleMap.MAP_TYPE_SATELLITE;
            default:
                return GoogleMap.MAP_TYPE_NORMAL;
        }
    }

    /**
     * Callers must pass the result of toMapTypeCode here, not the raw app code.
     */
    public static String getMapTypeName(int mapType, Context context) {
        switch (mapType) {
            case GoogleMap.MAP_TYPE_NORMAL:
                return context.getString(R.string.report_map_name_google_normal);
            case GoogleMap.MAP_TYPE_HYBRID:
                return context.getString(R.string.report_map_name_google_hybrid);
            case GoogleMap.MAP_TYPE_SATELLITE:
                return context.getString(R.string.report_map_name_google_satellite);
            default:
                return context.getString(R.string.report_map_name_google_normal);
        }
    }
}
