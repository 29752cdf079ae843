/*
 * Checks the gallery that GeosActivity's Storage tab shows. It covers sort and view choices and
 * their saved preferences, multi-select through the action mode, delete, share, the map of checked
 * photos, and filtering by a saved Filter. Each test writes three photos with known names, dates,
 * positions and modification times, then builds a fresh GeosActivity through openGallery. idle()
 * and setPaid are package-visible and shared with the viewer test.
 */
package ru.zalritia.geoscamera.geophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ActionMode;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.CameraPosition;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.utils.FileUtils;

/** The photo gallery as GeosActivity's Storage tab shows it (issue 6 jobs 1-4, 9; issue 8 job 4). */
@RunWith(RobolectricTestRunner.class)
public class GeosPhotosGalleryTest {
    private File a, b, c;
    /**
     * The activity from the latest openGallery(); popups, results and fragments are looked up on
     * it.
     */
    private GeosActivity activity;
    /**
     * Kept so a test can pause and resume the same activity.
     */
    private ActivityController<GeosActivity> controller;

    @Before
    public void setUp() throws Exception {
        // AsyncTasks run inline, so loading, deleting and filtering finish before the next
        // assertion.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        GeoPhotoCachedLoader.getInstanceWithCacheSize(GeoPhotoCachedLoader.DEFAULT_CACHE_SIZE);
        File dir = FileUtils.getStoragePhotosDirectory();
        // Names a < b < c; times b < c < a; b lies outside the filter's period, c outside its region.
        a = PhotoFiles.write(dir, "a.jpg", "2015:03:01 10:00:00", null,
                PhotoFiles.record(0, 55.70, 37.60, 10), null, 3000000L);
        b = PhotoFiles.write(dir, "b.jpg", "2014:01:01 09:00:00", null,
                PhotoFiles.record(0, 55.71, 37.61, 20), null, 1000000L);
        c = PhotoFiles.write(dir, "c.jpg", "2015:03:02 11:30:00", null,
                PhotoFiles.record(0, 50.00, 30.00, 30), null, 2000000L);
    }

    @After
    public void tearDown() throws Exception {
        // App.paid is a static flag that the filter test turns on; it is reset so each test starts
        // as the free build.
        setPaid(false);
    }

    @Test
    public void browseShowsThePhotosInTheChosenViewAndOrderAndKeepsBoth() {
        GeosPhotosGalleryFragment g = openGallery();
        assertEquals(View.VISIBLE, g.gridView.getVisibility());
        assertEquals(View.GONE, g.listView.getVisibility());
        // The default is the grid, sorted by name ascending.
        assertNames(g, "a.jpg", "b.jpg", "c.jpg");

        PopupMenu sort = openPopup(R.id.menu_item_sort);
        assertTrue(sort.getMenu().findItem(R.id.menu_item_sort_by_name_asc).isChecked());
        pick(sort, R.id.menu_item_sort_by_time_desc);
        // Sort by time follows the modification times, a 3000000, c 2000000, b 1000000, which
        // gives a, c, b. It does not follow the photos' own dates, under which c would come first.
        assertNames(g, "a.jpg", "c.jpg", "b.jpg");
        pick(openPopup(R.id.menu_item_view), R.id.menu_item_view_list);
        assertEquals(View.VISIBLE, g.listView.getVisibility());
        assertEquals(View.GONE, g.gridView.getVisibility());
        // The list view fills its rows on a later pass, so the looper runs before the first row is
        // read.
        idle();
        View row = g.listView.getChildAt(0);
        assertEquals("a.jpg", ((TextView) row.findViewById(R.id.tv_photo_name)).getText().toString());

        // The choices are stored as sort type 3 and view type 0; the defaults passed differ from
        // those, so a missing key would fail.
        assertEquals(3, AppPreferences.getPreferences().getInt("sort_geophoto_type", 0));
        assertEquals(0, AppPreferences.getPreferences().getInt("view_geophoto_type", 1));
        // A fresh activity reads the stored choices back: list view, time order.
        GeosPhotosGalleryFragment again = openGallery();
        assertEquals(View.VISIBLE, again.listView.getVisibility());
        assertNames(again, "a.jpg", "c.jpg", "b.jpg");
    }

    @Test
    public void longPressStartsMultiSelectWithCountGapsAllOrNoneAndTheBar() {
        GeosPhotosGalleryFragment g = openGallery();
        // Checking the first item starts the action mode, titled "checked/total", and shows the
        // bottom bar.
        g.gridView.setItemChecked(0, true); // what a long press on the first photo does
        ActionMode mode = g.actionMode;
        assertNotNull(mode);
        assertEquals("1/3", mode.getTitle().toString());
        assertEquals(View.VISIBLE, g.bottomLayout.getVisibility());

        g.gridView.setItemChecked(2, true);
        assertEquals("2/3", mode.getTitle().toString());
        // With items 0 and 2 checked there is a gap, so "select interval" is offered; it checks
        // the item between and then hides.
        assertTrue(mode.getMenu().findItem(R.id.menu_item_select_interval_photos).isVisible());
        mode.getMenu().performIdentifierAction(R.id.menu_item_select_interval_photos, 0);
        assertTrue(g.gridView.isItemChecked(1));
        assertEquals("3/3", mode.getTitle().toString());
        assertFalse(mode.getMenu().findItem(R.id.menu_item_select_interval_photos).isVisible());

        // "Select all" toggles. With all three checked it unchecks them all, and the empty
        // selection ends the action mode and hides the bar.
        mode.getMenu().performIdentifierAction(R.id.menu_item_select_all_photos, 0);
        assertEquals(3, g.gridView.getCheckedItemCount());
        mode.getMenu().performIdentifierAction(R.id.menu_item_select_all_photos, 0);
        assertEquals(0, g.gridView.getCheckedItemCount());
        assertNull(g.actionMode);
        assertEquals(View.GONE, g.bottomLayout.getVisibility());
    }

    @Test
    public void deleteRemovesTheCheckedPhotosAtOnce() {
        GeosPhotosGalleryFragment g = openGallery();
        g.gridView.setItemChecked(0, true);
        g.gridView.setItemChecked(2, true);
        // Deletes both checked photos, a and c, in one action; b stays and the action mode closes.
        g.actionMode.getMenu().performIdentifierAction(R.id.menu_item_delete_geosphoto, 0);
        idle();
        assertFalse(a.exists());
        assertTrue(b.exists());
        assertFalse(c.exists());
        assertEquals(1, g.adapter.getCount());
        assertNull(g.actionMode);
    }

    @Test
    public void shareSendsTheCheckedJpegs() {
        GeosPhotosGalleryFragment g = openGallery();
        g.gridView.setItemChecked(0, true);
        g.gridView.setItemChecked(1, true);
        g.bottomLayout.findViewById(R.id.menu_button_share).performClick();
        // The share goes through a chooser, so the SEND_MULTIPLE intent is its EXTRA_INTENT; the
        // streams keep the grid order of the checked photos.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
        assertEquals("image/jpeg", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, streams.size());
        assertEquals(Uri.fromFile(a), streams.get(0));
        assertEquals(Uri.fromFile(b), streams.get(1));
    }

    @Test
    public void mapOfCheckedPhotosShowsTheirDatesAndMarkersFitted() {
        GeosPhotosGalleryFragment g = openGallery();
        g.gridView.setItemChecked(0, true);
        g.gridView.setItemChecked(2, true);
        g.bottomLayout.findViewById(R.id.menu_button_geophotos_map).performClick();
        idle();
        // The map dialog is found by its fragment tag; the second idle() lets its loading finish.
        GeoPhotosMapDialog dialog = (GeoPhotosMapDialog) activity.getSupportFragmentManager()
                .findFragmentByTag("GeoPhotosBunchViewerDialog");
        idle();
        // The period runs from the earliest to the latest date of the checked photos, a and c, cut
        // to minutes.
        assertEquals("2015:03:01 10:00", dialog.startTimeView.getText().toString());
        assertEquals("2015:03:02 11:30", dialog.endTimeView.getText().toString());
        assertEquals(View.GONE, dialog.progressLayout.getVisibility());
        assertEquals(2, dialog.photoLocations.size());
        MapView mapView = (MapView) dialog.getDialog().findViewById(R.id.map_view);
        // The bunch map draws one shape per photo.
        assertEquals(2, MapShapes.count(mapView.getMap()));
        CameraPosition camera = mapView.getMap().getCameraPosition();
        // The camera is fitted to the two markers. Latitude gets a loose 0.5 tolerance, while
        // longitude must sit at the midpoint.
        assertEquals((55.70 + 50.00) / 2, camera.target.latitude, 0.5);
        assertEquals((37.60 + 30.00) / 2, camera.target.longitude, 0.01);
        assertTrue(camera.zoom > 3);
    }

    @Test
    public void aFilterShowsOnlyTheMatchingPhotosWithTheirCountAndNoFilterShowsAllAgain() throws Exception {
        // Filters are used only in the paid build, so the flag is set before the gallery opens.
        setPaid(true);
        Filter filter = new Filter();
        filter.setName("Moscow 2015");
        filter.setTimeStartPeriod(1420070400000L); // 2015-01-01
        filter.setTopLat(56.0);
        filter.setBottomLat(55.0);
        filter.setLeftLong(37.0);
        filter.setRightLong(38.0);
        // The filter goes into the filters directory as a .gdom file, where the filter list finds
        // it.
        FilterLoader.save(new File(FileUtils.getFiltersDir(), "Moscow 2015.gdom"), filter);
        GeosPhotosGalleryFragment g = openGallery();

        chooseFilterRow(1);
        // Choosing the same filter twice must still leave only one filtering task fragment.
        chooseFilterRow(1);
        int tasks = 0;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if ("filtering_task".equals(f.getTag())) tasks++;
        }
        assertEquals(1, tasks);
        // Only a matches: b's date is before the period and c lies outside the lat/long box.
        assertEquals(1, g.adapter.getCount());
        assertEquals(a, g.adapter.getFile(0));
        View result = g.getView().findViewById(R.id.layout_filtering_result);
        assertEquals(View.VISIBLE, result.getVisibility());
        assertEquals("Moscow 2015", ((TextView) result.findViewById(R.id.tv_filter_name)).getText().toString());
        // The result bar shows the filter's name and "matched of all".
        assertEquals("1 of 3", ((TextView) result.findViewById(R.id.tv_filtered_photos_count)).getText().toString());
        assertEquals(View.GONE, g.getView().findViewById(R.id.layout_filtering_process).getVisibility());

        // Row 0 of the list is "No filter".
        chooseFilterRow(0); // "No filter"
        assertEquals(3, g.adapter.getCount());
        assertEquals(View.GONE, result.getVisibility());
        // After a pause and resume all photos stay shown and the bar stays hidden, so the cleared
        // filter is not reapplied.
        controller.pause().resume();
        idle();
        assertEquals(3, g.adapter.getCount());
        assertEquals(View.GONE, result.getVisibility());
    }

    private GeosPhotosGalleryFragment openGallery() {
        // Extra open_tab 1 opens the Storage tab.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", 1);
        controller = Robolectric.buildActivity(GeosActivity.class, intent).setup();
        activity = controller.get();
        idle();
        return (GeosPhotosGalleryFragment) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private PopupMenu openPopup(int menuItemId) {
        // The menu item opens a popup; the newest popup is the one it showed.
        assertTrue(shadowOf(activity).clickMenuItem(menuItemId));
        return ShadowPopupMenu.getLatestPopupMenu();
    }

    private static void pick(PopupMenu popup, int itemId) {
        MenuItem item = popup.getMenu().findItem(itemId);
        // Calls the popup's click listener directly with the item, as a user tap would.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
    }

    private void chooseFilterRow(int row) {
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_item_filter));
        idle();
        android.support.v4.app.DialogFragment dialog = (android.support.v4.app.DialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("filter_list");
        // The dialog's list is found by searching its whole view tree.
        ListView list = findList(dialog.getDialog().getWindow().getDecorView());
        list.performItemClick(null, row, row);
        idle();
    }

    private static ListView findList(View view) {
        // Depth-first search returning the first ListView met, or null when the tree has none.
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void assertNames(GeosPhotosGalleryFragment g, String... names) {
        assertEquals(names.length, g.adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], g.adapter.getFile(i).getName());
        }
    }

    static void idle() {
        // Runs every task queued on the main looper, such as posted layouts, fragment transactions
        // and AsyncTask results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void setPaid(boolean paid) throws Exception {
        // Writes App's private static paid field by reflection; the null receiver works because
        // the field is static.
        Field field = App.class.getDeclaredField("paid");
        field.setAccessible(true);
        field.setBoolean(null, paid);
    }
}
