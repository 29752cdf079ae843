/*
 * Opens the logo gallery when its preference is clicked and waits for the result under request
 * code 101. SettingsPreferencesFragment.onActivityResult saves that result as the report logo
 * name.
 */
package ru.zalritia.geoscamera.settings;

import android.content.Context;
import android.content.Intent;
import android.preference.Preference;

import ru.zalritia.geoscamera.logo.LogoGalleryActivity;

class LogoClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferencesFragment fragment;

    LogoClickListener(SettingsPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Context context = fragment.getActivity();
        Intent pickLogoIntent = new Intent(context, LogoGalleryActivity.class);
        fragment.startActivityForResult(pickLogoIntent, 101);
        return true;
    }
}
