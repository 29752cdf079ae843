/*
 * Builds the settings screen from a preference resource and wires each entry. Summaries are filled
 * from stored values, click listeners open the file explorer, connections gallery and logo
 * gallery, and the two view-angle fields get numeric input guarded by AngleTextWatcher. onCreate
 * must run first, since it inflates the preferences and stores the shared preferences that
 * onCreateView reads. Edits to text preferences reach onPreferenceChange, which updates their
 * summaries. Results from the logo gallery and file explorer come back through onActivityResult,
 * which writes them itself.
 */
package ru.zalritia.geoscamera.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import com.github.machinarius.preferencefragment.PreferenceFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.preferences.RootDirectoryStore;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

public class SettingsPreferencesFragment extends PreferenceFragment implements Preference.OnPreferenceChangeListener {

    private final String logTag = "SettingsPreferencesFragment";
    /**
     * Read by AngleTextWatcher to turn its logging on or off.
     */
    final boolean debugLogging = false;

    /**
     * Static, so every instance shares it, and it is reassigned on each onCreate.
     */
    private static SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preference_settings);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceScreen preferenceScreen = getPreferenceScreen();
        // When no path is stored, the summary falls back to the current root directory.
        Preference applicationRootDirectoryPref = preferenceScreen.findPreference("application_root_directory");
        applicationRootDirectoryPref.setSummary(preferences.getString("application_root_directory",
                FileUtils.getRootDirectory().getAbsolutePath()));
        applicationRootDirectoryPref.setOnPreferenceClickListener(new FileExplorerClickListener(this));

        Preference connectionsPref = preferenceScreen.findPreference("connections");
        connectionsPref.setOnPreferenceClickListener(new ConnectionsClickListener(this));
        // Restricted builds still list the connections entry but disable it.
        if (App.isRestrictedVersion()) {
            connectionsPref.setEnabled(false);
        }

        EditTextPreference reportAuthorPref = (EditTextPreference) preferenceScreen.findPreference("report_author");
        reportAuthorPref.setSummary(preferences.getString("report_author", null));
        EditText editText = reportAuthorPref.getEditText();
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        reportAuthorPref.setOnPreferenceChangeListener(this);

        Preference logoPref = preferenceScreen.findPreference("report_logo_name");
        logoPref.setSummary(preferences.getString("report_logo_name", null));
        logoPref.setOnPreferenceChangeListener(this);
        logoPref.setOnPreferenceClickListener(new LogoClickListener(this));

        float[] viewAngles = new float[2];
        // Fills index 0 with the horizontal angle and index 1 with the vertical angle. A value of
        // 0 or less leaves the summary empty.
        AppPreferences.loadViewAngles(viewAngles);

        EditTextPreference horizontalViewAngle = (EditTextPreference) preferenceScreen.findPreference("horizontal_viwe_angle");
        horizontalViewAngle.setSummary((viewAngles[0] > 0 ? CoordinateFormatter.formatAngle(viewAngles[0]) : null));
        EditText horizontalEditText = horizontalViewAngle.getEditText();
        // Number input together with the watcher keeps the typed angle within 0 to 180.
        horizontalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        horizontalEditText.addTextChangedListener(new AngleTextWatcher(this, horizontalEditText));
        horizontalViewAngle.setOnPreferenceChangeListener(this);

        EditTextPreference verticalViewAngle = (EditTextPreference) preferenceScreen.findPreference("vertical_viwe_angle");
        verticalViewAngle.setSummary((viewAngles[1] > 0 ? CoordinateFormatter.formatAngle(viewAngles[1]) : null));
        EditText verticalEditText = verticalViewAngle.getEditText();
        verticalEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        verticalEditText.addTextChangedListener(new AngleTextWatcher(this, verticalEditText));
        verticalViewAngle.setOnPreferenceChangeListener(this);

        // The base view is created last, after every preference has been configured.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String prefKey = preference.getKey();
        // Assumes every preference routed here yields a CharSequence value, as text preferences
        // do.
        CharSequence prefSummary = (CharSequence)newValue;
        // Angle summaries get a degree sign, so "60" is shown as "60°"; other keys show the value
        // unchanged.
        if (prefKey.equals("horizontal_viwe_angle")) {
            preference.setSummary(prefSummary + "\u00B0");
        } else if (prefKey.equals("vertical_viwe_angle")) {
            preference.setSummary(prefSummary + "\u00B0");
        } else {
            preference.setSummary(prefSummary);
        }
        // Returning true lets the new value be saved.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Activity activity = getActivity();
        // A cancelled picker, or a result without data, changes nothing.
        if (resultCode == Activity.RESULT_OK && data != null) {
            final SharedPreferences.Editor editor = preferences.edit();
            switch (requestCode) {
                case 101:
                    PreferenceScreen preferenceScreen = getPreferenceScreen();
                    String logoName = data.getStringExtra("key_logo_name");

                    // Save logo name to app preferences file
                    editor.putString("report_logo_name", logoName).commit();

                    // The logo name is written straight to the preferences, so onPreferenceChange
                    // does not run and the summary has to be set here.
                    Preference logoNamePref = preferenceScreen.findPreference("report_logo_name");
                    logoNamePref.setSummary(logoName);
                    break;
                case 102:
                    String selectedPath = data.getStringExtra("key_result_path");
                    // An empty or missing path leaves the root directory unchanged.
                    if (!TextUtils.isEmpty(selectedPath)) {
                        File activeProject = ProjectUtils.getActiveProject();
                        if (activeProject != null && activeProject.exists()) {
                            ProjectUtils.clearActiveProject(activeProject, getActivity());
                        }
                        // Stored and reloaded only after the old root's active project is found
                        // and cleared, so getRootDirectory reflects the new path below.
                        RootDirectoryStore.setRootDirectory(selectedPath);
                        FileUtils.reloadRootDirectory();

                        PreferenceScreen rootPreferenceScreen = getPreferenceScreen();
                        Preference rootDirPref = rootPreferenceScreen.findPreference("application_root_directory");
                        rootDirPref.setSummary(FileUtils.getRootDirectory().getAbsolutePath());
                    }
                    break;
            }
        }
    }
}
