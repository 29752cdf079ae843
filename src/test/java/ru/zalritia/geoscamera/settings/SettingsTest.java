/*
 * Robolectric tests for the settings tab of GeosActivity. open() builds the activity and keeps its
 * settings fragment. click() taps a preference row, enter() confirms an EditTextPreference dialog,
 * and returnResult() passes a finished picker's result back. Tests must call open() before click()
 * or enter(), because both read the fragment field, and calling open() again replaces both fields
 * with a fresh activity.
 */
package ru.zalritia.geoscamera.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.connections.ConnectionsGalleryActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.helpers.ExplorerMode;
import ru.zalritia.geoscamera.helpers.FileExplorerActivity;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.utils.FileUtils;

/** The settings screen: tab 4 of GeosActivity. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private GeosActivity activity;
    private SettingsPreferencesFragment fragment;

    /**
     * PaidState.set is a static call, so resetting it after each test stops a paid state turned on
     * in one test from carrying into the next.
     */
    @After
    public void free() {
        PaidState.set(false);
    }

    private void open() {
        // Tab 4 is the settings tab; the fragment cast below fails if another tab's fragment fills
        // content_frame.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class)
                .putExtra("open_tab", 4);
        activity = Robolectric.buildActivity(GeosActivity.class, intent).setup().get();
        fragment = (SettingsPreferencesFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.content_frame);
    }

    /** Taps the preference's row in the settings list. */
    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        ListView list = fragment.getListView();
        ListAdapter adapter = list.getAdapter();
        // Rows are matched by identity with the preference object. If the preference has no row,
        // nothing is clicked and the preference is still returned, so the assertions that follow
        // are what catch it.
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) == preference) {
                list.performItemClick(adapter.getView(i, null, list), i, adapter.getItemId(i));
            }
        }
        // Idling the main looper runs posted work, such as showing the dialog or starting an
        // activity, before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    /** Types into the open EditTextPreference dialog and confirms it. */
    private void enter(EditTextPreference preference, String text) {
        preference.getEditText().setText(text);
        // This takes the most recently shown dialog, so it relies on click() having just opened
        // this preference's dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void returnResult(Intent request, Activity picker) {
        ShadowActivity shadow = shadowOf(picker);
        // The picker must have finished itself; its result code and intent are then delivered to
        // the settings activity as if it were returning from startActivityForResult.
        assertTrue(picker.isFinishing());
        shadowOf(activity).receiveResult(request, shadow.getResultCode(), shadow.getResultIntent());
    }

    @Test
    public void rootDirectoryIsPickedInTheExplorerAndTheOldActiveProjectCleared() {
        // An active project under the old root lets the test check that changing the root clears
        // it.
        File oldProject = FileUtils.getProjectDirectory("Old");
        oldProject.mkdirs();
        ProjectUtils.setActiveProject(oldProject, RuntimeEnvironment.getApplication());
        File newRoot = new File(FileUtils.getRootDirectory().getParentFile(), "NewRoot");
        newRoot.mkdirs();
        open();

        click("application_root_directory");
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals(FileExplorerActivity.class.getName(), request.getComponent().getClassName());
        // The fallback of -1 can never equal an ordinal, so a missing extra fails this check.
        assertEquals(ExplorerMode.DIRECTORIES.ordinal(), request.getIntExtra("key_mode_explorer", -1));
        FileExplorerActivity explorer =
                Robolectric.buildActivity(FileExplorerActivity.class, request).setup().get();
        ListView files = (ListView) explorer.findViewById(R.id.listView_files);
        for (int i = 0; i < files.getCount(); i++) {
            if ("NewRoot".equals(files.getAdapter().getItem(i))) {
                // The row is clicked with a null view, using its position as both position and id.
                files.performItemClick(null, i, i);
            }
        }
        explorer.findViewById(R.id.btn_ok).performClick();
        returnResult(request, explorer);

        assertEquals(newRoot.getAbsolutePath(), FileUtils.getRootDirectory().getAbsolutePath());
        assertEquals(newRoot.getAbsolutePath(),
                fragment.findPreference("application_root_directory").getSummary());
        // The projects directory is derived from the root, so it must now sit under NewRoot.
        assertTrue(FileUtils.getProjectsDirectory().getAbsolutePath().startsWith(newRoot.getAbsolutePath()));
        assertNull(ProjectUtils.getActiveProject());
    }

    @Test
    public void reportAuthorIsKeptAndShown() {
        open();
        EditTextPreference author = (EditTextPreference) click("report_author");
        enter(author, "Ivanov");
        assertEquals("Ivanov", author.getSummary());
        assertEquals("Ivanov", AppPreferences.getPreferences().getString("report_author", null));

        // The report logo, picked in the logo gallery: LogoTest.
    }

    @Test
    public void viewAnglesAreCheckedKeptAndShownInDegrees() {
        open();
        // The key is spelled "viwe" to match the stored preference key.
        EditTextPreference horizontal = (EditTextPreference) click("horizontal_viwe_angle");
        EditText field = horizontal.getEditText();
        // The field filters its input: leading zeros are dropped ("0065" becomes "65") and values
        // over 180 are capped ("250" becomes "180").
        field.setText("0065");
        assertEquals("65", field.getText().toString());
        field.setText("250");
        assertEquals("180", field.getText().toString());
        field.setText("65");
        enter(horizontal, "65");
        EditTextPreference vertical = (EditTextPreference) click("vertical_viwe_angle");
        enter(vertical, "48");

        assertEquals("65\u00B0", horizontal.getSummary());
        assertEquals("48\u00B0", vertical.getSummary());
        float[] angles = new float[2];
        // loadViewAngles fills the array with the horizontal angle first and the vertical angle
        // second.
        AppPreferences.loadViewAngles(angles);
        assertEquals(65f, angles[0], 0f);
        assertEquals(48f, angles[1], 0f);
        // Shown again from the stored values.
        open();
        assertEquals("65\u00B0", fragment.findPreference("horizontal_viwe_angle").getSummary().toString());
    }

    @Test
    public void connectionsOpenOnlyInThePaidState() {
        open();
        assertFalse(fragment.findPreference("connections").isEnabled());
        // A disabled preference ignores the tap, so no activity should start.
        click("connections");
        assertNull(shadowOf(activity).getNextStartedActivity());

        PaidState.set(true);
        // The tab is reopened so that the fragment is built after the paid state has been turned
        // on.
        open();
        click("connections");
        assertEquals(ConnectionsGalleryActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
