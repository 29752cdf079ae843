package ru.zalritia.geoscamera.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.zalritia.geoscamera.App;

/** The map settings: type and zoom of each map slot, in the default shared preferences. */
public class AppPreferences2 {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    public static void saveMapZoom(int mapType, float zoom) {
        getPreferences().edit().putFloat("geosphoto_map_zoom_" + mapType, zoom).commit();
    }

    public static float getMapZoom(int mapType) {
        return getPreferences().getFloat("geosphoto_map_zoom_" + mapType, 17);
    }

    /** index: 0-3, the map type chosen in the menu. */
    public static void setMapType(int mapType, int index) {
        getPreferences().edit().putInt("geosphoto_map_type_" + mapType, index).commit();
    }

    public static int getMapType(int mapType) {
        return getPreferences().getInt("geosphoto_map_type_" + mapType, 0);
    }
}
