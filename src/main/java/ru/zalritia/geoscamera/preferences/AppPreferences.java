package ru.zalritia.geoscamera.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.zalritia.geoscamera.App;

/**
 * The app's settings (camera, maps, projects and gallery), in the default shared preferences that
 * the settings screen edits.
 */
public class AppPreferences {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }

    /**
     * The view angles the user entered in the settings: horizontal into p[0], vertical into p[1],
     * 0 where none or no number is set.
     */
    public static void loadViewAngles(float[] p) {
        SharedPreferences preferences = getPreferences();
        p[0] = parseAngle(preferences.getString("horizontal_viwe_angle", null));
        p[1] = parseAngle(preferences.getString("vertical_viwe_angle", null));
    }

    public static boolean showViewAnglesWarning() {
        return !getPreferences().getBoolean("hide_incorrect_view_angles", false);
    }

    public static void setHideIncorrectViewAngles(boolean hide) {
        getPreferences().edit().putBoolean("hide_incorrect_view_angles", hide).commit();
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

    private static float parseAngle(String value) {
        if (value == null) return 0;
        try {
            return Float.parseFloat(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
