package ru.zalritia.geoscamera.preferences;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import ru.zalritia.geoscamera.App;

/** The project and gallery state (active project, ...), in the default shared preferences. */
public class AppPreferences3 {

    public static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(App.getContext());
    }
}
