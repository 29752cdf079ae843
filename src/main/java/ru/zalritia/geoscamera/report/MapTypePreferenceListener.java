/*
 * Saves the map type picked for the report's left map into shared preferences, under a key chosen
 * by the report's page layout, then has the fragment re-read it into leftMapType.
 */
package ru.zalritia.geoscamera.report;

import android.content.SharedPreferences;

import ru.zalritia.geoscamera.map.MapTypeListener;
import ru.zalritia.geoscamera.preferences.AppPreferences;

class MapTypePreferenceListener implements MapTypeListener {
    final ReportMapSettingsFragment fragment;
    MapTypePreferenceListener(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void onMapTypeSelected(int newType) {
        SharedPreferences sharedPreferences = AppPreferences.getPreferences();
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Each layout has its own key, so portrait, landscape and album reports keep separate map
        // types; any other layout value writes nothing but still refreshes the fragment below.
        switch (fragment.report.getPageLayout()) {
            case PORTRAIT :
                editor.putInt("report_port_left_map_type", newType);
                editor.commit();
                break;
            case LANDSCAPE :
                editor.putInt("report_land_map_type", newType);
                editor.commit();
                break;
            case ALBUM :
                editor.putInt("report_album_general_map_type", newType);
                editor.commit();
        }
        fragment.leftMapType = fragment.applyLeftMapType();
    }
}
