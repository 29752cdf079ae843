/*
 * Opens the connections gallery when its preference is clicked, and returns true so the click
 * counts as handled.
 */
package ru.zalritia.geoscamera.settings;

import android.content.Intent;
import android.preference.Preference;

import ru.zalritia.geoscamera.connections.ConnectionsGalleryActivity;

class ConnectionsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferencesFragment fragment;

    ConnectionsClickListener(SettingsPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent galleryIntent = new Intent(fragment.getActivity(), ConnectionsGalleryActivity.class);
        fragment.startActivity(galleryIntent);
        return true;
    }
}
