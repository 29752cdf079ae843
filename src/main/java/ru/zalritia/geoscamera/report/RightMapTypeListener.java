/*
 * Saves the type picked for the second map under a preference key chosen by the report's page
 * layout, then reapplies it. The result is stored in the fragment's rightMapType.
 */
package ru.zalritia.geoscamera.report;

import android.content.SharedPreferences;

import ru.zalritia.geoscamera.map.MapTypeListener;
import ru.zalritia.geoscamera.preferences.AppPreferences;

/**
 * Stores the map type chosen for the second map (portrait right, album page) and reapplies it.
 */
class RightMapTypeListener implements MapTypeListener {

    final ReportMapSettingsFragment fragment;

    RightMapTypeListener(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapTypeSelected(int newType) {
        SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
        // A layout other than PORTRAIT or ALBUM matches no case and saves nothing.
        switch (fragment.report.getPageLayout()) {
            case PORTRAIT:
                editor.putInt("report_port_right_map_type", newType);
                editor.commit();
                break;
            case ALBUM:
                editor.putInt("report_album_page_map_type", newType);
                editor.commit();
                break;
        }
        // This runs for every layout, including one the switch skipped, so the map type is
        // reapplied even when no preference was written.
        fragment.rightMapType = fragment.applyRightMapType();
    }
}
