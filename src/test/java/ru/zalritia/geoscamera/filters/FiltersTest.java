/*
 * Robolectric UI tests for the filter editor (FilterViewerActivity), the filter list tab
 * (FiltersGalleryFragment) and the gallery's filter menu, driven through clicks, menu items and
 * dialogs. Each test resets the fixtures and then takes the ProjectFilterStore, which links
 * project names to filter file names. The tests check saved filters by loading the ".gdom" files
 * in FileUtils.getFiltersDir with FilterLoader. The helpers open GeosActivity on a tab, open the
 * editor from an Intent, set a time bound through its dialog, and read a project's linked filter.
 * tearDown sets PaidState back to false, so the paid test does not carry into the others.
 */
package ru.zalritia.geoscamera.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalritia.geoscamera.project.Fixtures.dialog;
import static ru.zalritia.geoscamera.project.Fixtures.idle;
import static ru.zalritia.geoscamera.project.Fixtures.positive;
import static ru.zalritia.geoscamera.project.Fixtures.text;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

import net.simonvt.datepicker.DatePicker;
import net.simonvt.timepicker.TimePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Calendar;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.PaidState;
import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryFragment;
import ru.zalritia.geoscamera.project.Fixtures;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.Spec.class})
public class FiltersTest {

    private ProjectFilterStore store;

    // Fixtures.resetStore runs before getInstance, so the store taken here is the one each test
    // starts from.
    @Before
    public void setUp() throws Exception {
        Fixtures.resetStore();
        store = ProjectFilterStore.getInstance(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        PaidState.set(false);
    }

    // Month is a 0-based Calendar constant, and seconds and milliseconds are zeroed, so
    // millis(2020, Calendar.JUNE, 1, 10, 30) is 10:30:00.000 local time.
    private static long millis(int year, int month, int day, int hour, int minute) {
        Calendar c = Calendar.getInstance();
        c.set(year, month, day, hour, minute, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    // The "open_tab" extra selects the tab, and setup() takes the activity through create, start
    // and resume before idle() is called.
    private GeosActivity openTab(int tab) {
        GeosActivity activity = Robolectric.buildActivity(GeosActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", tab))
                .setup().get();
        idle();
        return activity;
    }

    // Tab 3 holds the filter list, as the cast of the content_frame fragment shows.
    private FiltersGalleryFragment filtersTab() {
        return (FiltersGalleryFragment) openTab(3).getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private FilterViewerActivity openViewer(Intent intent) {
        FilterViewerActivity activity = Robolectric.buildActivity(FilterViewerActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    /** A bound through the time dialog: null ticks "far in the past/future". */
    private void pickTime(FilterViewerActivity activity, int button, String tag, Long time) {
        // Clicking the bound's text view shows the dialog under the given tag.
        activity.findViewById(button).performClick();
        Dialog d = dialog(activity, tag);
        CheckBox far = (CheckBox) d.findViewById(R.id.chb_infinity);
        if (time == null) {
            far.setChecked(true);
        } else {
            // The checkbox is cleared before the pickers are set, and only year, month, day, hour
            // and minute are copied from the time.
            far.setChecked(false);
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(time);
            ((DatePicker) d.findViewById(R.id.date_picker)).updateDate(
                    c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
            TimePicker picker = (TimePicker) d.findViewById(R.id.time_picker);
            picker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
            picker.setCurrentMinute(c.get(Calendar.MINUTE));
        }
        // btn_save commits the choice to the form, and idle() lets the form update before the
        // caller reads it.
        d.findViewById(R.id.btn_save).performClick();
        idle();
    }

    // Column 0 of the first row is the linked filter file name, and the result is null when the
    // project has no link.
    private String filterOf(String project) {
        Cursor c = store.getFiltersByName(project);
        return c.moveToFirst() ? c.getString(0) : null;
    }

    @Test
    public void createFilter_periodAndRegion_savedAsGdom() throws Exception {
        GeosActivity host = openTab(3);
        shadowOf(host).clickMenuItem(R.id.menu_item_create_filter);
        FilterViewerActivity activity = openViewer(shadowOf(host).getNextStartedActivity());
        // A new filter is named "Filter 1" by default.
        assertEquals("Filter 1", text(activity.findViewById(android.R.id.content), R.id.ed_filter_name));
        ((EditText) activity.findViewById(R.id.ed_filter_desc)).setText("Summer");

        activity.findViewById(R.id.chb_time_activate).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layout_time).getVisibility());
        long start = millis(2020, Calendar.JUNE, 1, 10, 30);
        pickTime(activity, R.id.tv_start_period, "fragment_start", start);
        // The bound is shown only to the minute.
        assertEquals("2020:06:01 10:30", text(activity.findViewById(android.R.id.content), R.id.tv_start_period));
        pickTime(activity, R.id.tv_end_period, "fragment_end", null);
        assertEquals("Far in the future", text(activity.findViewById(android.R.id.content), R.id.tv_end_period));

        // The full map opens over the form; Back closes it.
        activity.findViewById(R.id.view_map).performClick();
        idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("map_fragment") instanceof FilterMapFragment);
        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("map_fragment"));
        assertFalse(activity.isFinishing());
        // The region is picked on the full map under the frame, the user having zoomed in.
        activity.findViewById(R.id.view_map).performClick();
        idle();
        ((MapView) activity.getSupportFragmentManager().findFragmentByTag("map_fragment").getView()
                .findViewById(R.id.mview_big)).getMap()
                .moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.75, 37.6), 10));
        // Saving the selected map closes the map fragment, ticks the location checkbox and fills
        // the area text.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_selected_map);
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("map_fragment"));
        assertTrue(((CheckBox) activity.findViewById(R.id.chb_location_activate)).isChecked());
        assertFalse(text(activity.findViewById(android.R.id.content), R.id.tv_square).isEmpty());
        // Saving the filter writes the file and finishes the editor.
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_filter);
        assertTrue(activity.isFinishing());

        Filter saved = FilterLoader.load(new File(FileUtils.getFiltersDir(), "Filter 1.gdom"));
        assertEquals("Filter 1", saved.getName());
        assertEquals("Summer", saved.getDesc());
        // The start is compared in seconds, because the dialog keeps only minute precision and the
        // saved value can carry milliseconds.
        assertEquals(start / 1000, saved.getTimeStartPeriod() / 1000);
        // "Far in the future" is saved as a null end.
        assertNull(saved.getTimeEndPeriod());
        assertNotNull(saved.getRegion());
        // The saved region surrounds the camera centre the user zoomed to.
        assertTrue(saved.getBottomLat() < 55.75 && 55.75 < saved.getTopLat());
        assertTrue(saved.getLeftLong() < 37.6 && 37.6 < saved.getRightLong());
    }

    @Test
    public void negativePeriod_isShownAndRefused() throws Exception {
        FilterViewerActivity activity = openViewer(
                new Intent(RuntimeEnvironment.getApplication(), FilterViewerActivity.class));
        activity.findViewById(R.id.chb_time_activate).performClick();
        pickTime(activity, R.id.tv_start_period, "fragment_start", millis(2020, Calendar.JUNE, 2, 0, 0));
        pickTime(activity, R.id.tv_end_period, "fragment_end", millis(2020, Calendar.JUNE, 1, 0, 0));
        // A start after the end is flagged on the form as soon as it is picked.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_time_interval_is_not_valid).getVisibility());

        shadowOf(activity).clickMenuItem(R.id.menu_item_save_filter);
        // Saving is refused with a toast, the editor stays open and no file is written.
        assertEquals("The end of the period is before its start", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertFalse(new File(FileUtils.getFiltersDir(), "Filter 1.gdom").exists());

        // An open end makes the period valid again.
        pickTime(activity, R.id.tv_end_period, "fragment_end", null);
        assertEquals(View.GONE, activity.findViewById(R.id.tv_time_interval_is_not_valid).getVisibility());

        // Giving up: a look at the map, closed with Back, then Back leaves the form unsaved.
        activity.findViewById(R.id.view_map).performClick();
        idle();
        activity.onBackPressed();
        idle();
        // The first Back only closes the map, and the second one leaves the form without saving.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertFalse(new File(FileUtils.getFiltersDir(), "Filter 1.gdom").exists());
    }

    @Test
    public void fullMap_laterLayoutPass_keepsTheUsersView() throws Exception {
        FilterViewerActivity activity = openViewer(
                new Intent(RuntimeEnvironment.getApplication(), FilterViewerActivity.class));
        activity.findViewById(R.id.view_map).performClick();
        idle();
        MapView view = (MapView) activity.getSupportFragmentManager().findFragmentByTag("map_fragment")
                .getView().findViewById(R.id.mview_big);
        view.getMap().moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(55.75, 37.6), 10));
        // This simulates a later layout pass. The camera must stay at zoom 10 and not be reset to
        // a default view.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(10, view.getMap().getCameraPosition().zoom, 0);
    }

    @Test
    public void editFilter_opensWithItsValues_renameReplacesFile_takenNameAsksToOverride() throws Exception {
        long start = millis(2021, Calendar.MARCH, 5, 8, 0);
        // Adding 59000 ms puts the end at second 59, as the time dialog leaves it.
        long end = millis(2021, Calendar.MARCH, 6, 20, 0) + 59000;
        // The assertions below read 56 as the top latitude and 38 as the right longitude of this
        // array.
        File old = Fixtures.filter("Old", "walks", start, end, new double[] {56, 37, 55, 38});
        File other = Fixtures.filter("Other", "x", null, null, null);
        FiltersGalleryFragment list = filtersTab();
        // Row 0 is "Old", and the click starts the editor with the file's absolute path in
        // "key_filter_file".
        shadowOf(list.listView).performItemClick(0);
        Intent intent = shadowOf(list.getActivity()).getNextStartedActivity();
        assertEquals(old.getAbsolutePath(), intent.getStringExtra("key_filter_file"));

        FilterViewerActivity activity = openViewer(intent);
        View form = activity.findViewById(android.R.id.content);
        assertEquals("Old", text(form, R.id.ed_filter_name));
        assertEquals("walks", text(form, R.id.ed_filter_desc));
        // Loaded bounds are shown with the editor's minute pattern.
        assertEquals(DateFormatter.format(start, "yyyy:MM:dd HH:mm"), text(form, R.id.tv_start_period));
        assertEquals(DateFormatter.format(end, "yyyy:MM:dd HH:mm"), text(form, R.id.tv_end_period));
        assertTrue(((CheckBox) form.findViewById(R.id.chb_time_activate)).isChecked());
        assertTrue(((CheckBox) form.findViewById(R.id.chb_location_activate)).isChecked());
        assertFalse(text(form, R.id.tv_latitude).isEmpty());

        ((EditText) form.findViewById(R.id.ed_filter_name)).setText("Renamed");
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_filter);
        assertFalse(old.exists());
        Filter renamed = FilterLoader.load(new File(FileUtils.getFiltersDir(), "Renamed.gdom"));
        assertEquals("walks", renamed.getDesc());
        // The bounds survive the round trip to the millisecond, including the end at second 59.
        assertEquals(start, (long) renamed.getTimeStartPeriod());
        assertEquals(end, (long) renamed.getTimeEndPeriod());
        assertEquals(56, renamed.getTopLat(), 1e-9);
        assertEquals(38, renamed.getRightLong(), 1e-9);

        // Another filter's name is taken: saving asks first, then writes over it.
        activity = openViewer(new Intent(RuntimeEnvironment.getApplication(), FilterViewerActivity.class)
                .putExtra("key_filter_file", new File(FileUtils.getFiltersDir(), "Renamed.gdom").getAbsolutePath()));
        ((EditText) activity.findViewById(R.id.ed_filter_name)).setText("Other");
        shadowOf(activity).clickMenuItem(R.id.menu_item_save_filter);
        // The name belongs to another filter, so saving shows "dialog_verification". The positive
        // button overwrites Other's file with this filter, and its description becomes "walks".
        positive(dialog(activity, "dialog_verification"));
        assertTrue(activity.isFinishing());
        assertEquals("walks", FilterLoader.load(other).getDesc());
    }

    @Test
    public void filterList_namesAndDescriptions_deleteCheckedWithProjectLinks() throws Exception {
        Fixtures.filter("A", "first", null, null, null);
        // An empty description hides the row's description view, as the GONE check on row 1 shows.
        Fixtures.filter("B", "", null, null, null);
        store.addFilter("P", "A.gdom");
        store.addFilter("Q", "B.gdom");
        FiltersGalleryFragment list = filtersTab();
        ListView rows = list.listView;
        View a = list.adapter.getView(0, null, rows);
        assertEquals("A", text(a, R.id.txt_filter_name));
        assertEquals("first", text(a, R.id.txt_filter_desc));
        assertEquals(View.GONE, list.adapter.getView(1, null, rows).findViewById(R.id.txt_filter_desc).getVisibility());

        // Checking row 0 and running the delete action from the action mode removes A's file and
        // P's link, but keeps Q's link to B.
        rows.setItemChecked(0, true);
        list.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_filter, 0);
        assertFalse(new File(FileUtils.getFiltersDir(), "A.gdom").exists());
        assertNull(filterOf("P"));
        assertEquals("B.gdom", filterOf("Q"));
        assertEquals(1, list.adapter.getCount());
    }

    @Test
    public void filterList_afterResume_listsOnlyFilterFiles() throws Exception {
        Fixtures.filter("A", null, null, null, null);
        // A file without the ".gdom" extension must not be listed after onResume.
        new File(FileUtils.getFiltersDir(), "notes.txt").createNewFile();
        FiltersGalleryFragment list = filtersTab();
        list.onResume();
        assertEquals(1, list.adapter.getCount());
    }

    @Test
    public void paidGallery_newProjectFromFilteredPhotos_copiesThemAndLinksTheFilter() throws Exception {
        PaidState.set(true);
        File storage = FileUtils.getStoragePhotosDirectory();
        // Three photos: in.jpg passes both parts of the filter, far.jpg lies outside the region
        // and old.jpg predates the period.
        Fixtures.photo(storage, "in.jpg", "2020:06:10 12:00:00", 55.5, 37.5);
        Fixtures.photo(storage, "far.jpg", "2020:06:10 12:00:00", 10, 10);
        Fixtures.photo(storage, "old.jpg", "2019:01:01 12:00:00", 55.5, 37.5);
        // Trip has a start on 2020-06-01, an open end and the box from latitude 55 to 56 and
        // longitude 37 to 38.
        Fixtures.filter("Trip", null, millis(2020, Calendar.JUNE, 1, 0, 0), null, new double[] {56, 37, 55, 38});
        GeosActivity activity = openTab(1);
        final GeosPhotosGalleryFragment gallery =
                (GeosPhotosGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);

        shadowOf(activity).clickMenuItem(R.id.menu_item_filter);
        Dialog d = dialog(activity, "filter_list");
        // Position 1 of the list inside the dialog's custom frame is clicked.
        shadowOf((ListView) ((android.view.ViewGroup) d.findViewById(R.id.custom)).getChildAt(0)).performItemClick(1);
        final android.widget.GridView grid = (android.widget.GridView) gallery.getView().findViewById(R.id.grid_geophoto);
        // The test polls until the grid shows one photo, since only in.jpg matches Trip.
        Fixtures.waitFor(() -> grid.getAdapter().getCount() == 1);

        shadowOf(activity).clickMenuItem(R.id.menu_item_project_new);
        d = dialog(activity, "create_project_dialog");
        ((EditText) d.findViewById(R.id.edit_text)).setText("Trip photos");
        positive(d);
        final File copied = new File(FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory("Trip photos")), "in.jpg");
        // The test waits for the copy to appear. Only the filtered photo is copied, and the new
        // project is linked to the filter in use.
        Fixtures.waitFor(copied::exists);
        assertEquals(1, FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory("Trip photos")).list().length);
        assertEquals("Trip.gdom", filterOf("Trip photos"));
    }
}
