/*
 * Drives the photo viewer end to end under Robolectric. Each test writes three JPEGs through
 * PhotoFiles into the Storage photos directory. It then opens the Storage tab of GeosActivity and
 * taps a grid cell, so the gallery starts GeosPhotoViewerActivity, which the test acts on through
 * views, menu items, dialogs and the map it exposes. The helpers all work on the shared viewer
 * field. Every action is followed by idle(), so queued main-looper work runs before the assertions
 * read the screen.
 */
package ru.zalritia.geoscamera.geophoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.zalritia.geoscamera.geophoto.GeosPhotosGalleryTest.idle;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import lib.image.zoom.touch.view.ZoomImageView;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

/** The photo viewer, opened from the Storage gallery (issue 6 jobs 3-8). */
@RunWith(RobolectricTestRunner.class)
public class GeosPhotoViewerTest {
    /**
     * The three photo files written in setUp; tests check them on disk after deletes and edits.
     */
    private File a, b, c;
    /**
     * The viewer opened by the last open() call; every helper below reads from it.
     */
    private GeosPhotoViewerActivity viewer;

    @Before
    public void setUp() throws Exception {
        // Makes AsyncTasks run inline on the calling thread, so file reads, writes and deletes
        // finish inside the click or idle() that starts them.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sets up the shared cached loader at its default size before any screen asks it for
        // photos.
        GeoPhotoCachedLoader.getInstanceWithCacheSize(GeoPhotoCachedLoader.DEFAULT_CACHE_SIZE);
        File dir = FileUtils.getStoragePhotosDirectory();
        // Photo a has only a sensor record (type 0) and the comment "first".
        a = PhotoFiles.write(dir, "a.jpg", "2015:03:01 10:00:00", "first",
                PhotoFiles.record(0, 55.70, 37.60, 10), null, 1000000L);
        // Photo b has a sensor record and a user record (type 1) whose position and azimuth differ
        // from the sensor's, so the tests can tell which record a view shows.
        b = PhotoFiles.write(dir, "b.jpg", "2015:03:01 10:05:00", "second",
                PhotoFiles.record(0, 55.71, 37.61, 20), PhotoFiles.record(1, 55.72, 37.63, 45), 2000000L);
        // Photo c has no date, comment or records; it shows how the viewer treats a photo with
        // nothing to map.
        c = PhotoFiles.write(dir, "c.jpg", null, null, null, null, 3000000L);
    }

    @Test
    public void pagingShowsEachPhotosTitleCommentPositionAndMarkers() {
        // Position 1 is b, because the gallery starts sorted by name, a, b, c.
        open(1);
        assertTitle("b.jpg", "2/3");
        assertEquals("second", text(R.id.tv_comment));
        // With a user record present, the shown latitude, longitude and azimuth come from it
        // (55.72, 37.63, 45), not from the sensor record.
        assertEquals(CoordinateFormatter.formatLatitude(55.72), text(R.id.tv_latitude));
        assertEquals(CoordinateFormatter.formatLongitude(37.63), text(R.id.tv_longitude));
        assertEquals(CoordinateFormatter.formatAzimuth(45f), text(R.id.tv_azimuth));
        assertTarget(55.72, 37.63);
        // Two records give 14 shapes; photo a below, with one record, gives 7.
        assertEquals(14, MapShapes.count(viewer.googleMap)); // a sector for each record

        page(2);
        assertTitle("c.jpg", "3/3");
        // A photo without records shows the coordinate formatted from 0.0, leaves the camera at
        // zoom 0 and draws nothing.
        assertEquals(CoordinateFormatter.formatLatitude(0.0), text(R.id.tv_latitude));
        assertEquals(0, viewer.googleMap.getCameraPosition().zoom, 0);
        assertEquals(0, MapShapes.count(viewer.googleMap));
        // The centre button is hidden when there is no marker to centre on.
        assertEquals(View.INVISIBLE, viewer.findViewById(R.id.btn_center_marker).getVisibility());

        page(0);
        assertTitle("a.jpg", "1/3");
        assertEquals("first", text(R.id.tv_comment));
        assertTarget(55.70, 37.60);
        // A photo with a position opens at zoom 17, which the zoom steps in the next test start
        // from.
        assertEquals(17, viewer.googleMap.getCameraPosition().zoom, 0);
        assertEquals(7, MapShapes.count(viewer.googleMap));
    }

    @Test
    public void mapControlsZoomSetTheTypePerSlotToggleCentreAndCollapse() {
        open(1);
        // Each zoom button moves the camera by one level: 17, then 18, then two steps down to 16.
        click(R.id.btn_zoom_plus);
        assertEquals(18, viewer.googleMap.getCameraPosition().zoom, 0);
        click(R.id.btn_zoom_minus);
        click(R.id.btn_zoom_minus);
        assertEquals(16, viewer.googleMap.getCameraPosition().zoom, 0);

        click(R.id.btn_map_type);
        // The popup's listener is called directly with the hybrid item, as if the user had picked
        // it.
        shadowOf(ShadowPopupMenu.getLatestPopupMenu()).getOnMenuItemClickListener().onMenuItemClick(
                ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_item_map_type_hybrid));
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, viewer.googleMap.getMapType());
        // The stored map-type preference reads 1 after hybrid is picked in this slot.
        assertEquals(1, AppPreferences.getMapType(GoogleMap.MAP_TYPE_NORMAL));

        click(R.id.btn_toggle_map); // the second slot keeps its own type and zoom
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, viewer.googleMap.getMapType());
        // The second slot still has its own state: normal type and zoom 17, untouched by the first
        // slot's hybrid and 16.
        assertEquals(17, viewer.googleMap.getCameraPosition().zoom, 0);
        click(R.id.btn_map_type);
        assertTrue(ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_item_map_type_normal).isChecked());
        click(R.id.btn_toggle_map);
        assertEquals(GoogleMap.MAP_TYPE_HYBRID, viewer.googleMap.getMapType());
        assertEquals(16, viewer.googleMap.getCameraPosition().zoom, 0);

        // The centre button alternates between the two records: first the sensor position (55.71,
        // 37.61), then the user position again.
        click(R.id.btn_center_marker);
        assertTarget(55.71, 37.61);
        click(R.id.btn_center_marker);
        assertTarget(55.72, 37.63);

        click(R.id.btn_expand_collapse);
        assertEquals(View.GONE, viewer.findViewById(R.id.block_map).getVisibility());
        // While the map is collapsed, Back expands it again rather than leaving the viewer.
        viewer.onBackPressed();
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.block_map).getVisibility());
    }

    @Test
    public void infoShowsTheImageAndEverySensorAndUserField() {
        open(1);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_geos_photo_info));
        idle();
        // The info screen replaces the activity's content, so it is found as the fragment in
        // android.R.id.content.
        View info = viewer.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
        assertEquals("b.jpg", text(info, R.id.tv_image_name));
        // 64 x 48 is the size PhotoFiles.write gives every JPEG.
        assertEquals("64 x 48", text(info, R.id.tv_image_resolution));
        View sensor = info.findViewById(R.id.sensor_data_block);
        View user = info.findViewById(R.id.user_data_block);
        assertEquals(View.VISIBLE, user.getVisibility());
        // Each block shows its own record: the device names come from record(type), so "Device 0"
        // is the sensor record and "Device 1" the user record.
        assertEquals("Device 0", text(sensor, R.id.tv_device_name));
        assertEquals("Device 1", text(user, R.id.tv_device_name));
        assertEquals(CoordinateFormatter.formatAzimuth(20f), text(sensor, R.id.tv_azimuth));
        assertEquals(CoordinateFormatter.formatAzimuth(45f), text(user, R.id.tv_azimuth));
        // 60 is the horizontal view angle that PhotoFiles.record sets on every record.
        assertEquals(CoordinateFormatter.formatHorizontalViewAngle(60f), text(user, R.id.tv_hor_view_angle));
    }

    @Test
    public void aNewCommentIsWrittenIntoThePhotoFile() {
        open(0);
        // Tapping the comment text opens the edit dialog, and idle() lets the fragment transaction
        // show it.
        click(R.id.tv_comment);
        idle();
        CommentEditDialog dialog = (CommentEditDialog) viewer.getSupportFragmentManager()
                .findFragmentByTag("geophoto_edit_dialog");
        View content = dialog.getDialog().getWindow().getDecorView();
        ((EditText) content.findViewById(R.id.edit_text)).setText("at the gate");
        content.findViewById(R.id.button_positive).performClick();
        idle();
        assertEquals("at the gate", text(R.id.tv_comment));
        // The comment is read back from the JPEG itself, proving the write reached the file and
        // not only the label.
        assertEquals("at the gate", GeoPhotoManager.readFromFile(a.getPath()).getComment());
    }

    @Test
    public void editModeWritesAUserRecordOnDoneAndBackCancels() {
        open(0);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_edit_geos_data));
        idle();
        assertEquals(View.VISIBLE, viewer.rotateControls.getVisibility());
        // Right, right, left is one net step to the right, which takes the sensor azimuth of 10 to
        // the user record's 11 checked below.
        click(R.id.btn_rotate_right);
        click(R.id.btn_rotate_right);
        click(R.id.btn_rotate_left);
        // The camera target when Done is tapped becomes the new user record's position.
        LatLng target = viewer.googleMap.getCameraPosition().target;
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_done));
        idle();
        assertEquals(View.INVISIBLE, viewer.rotateControls.getVisibility());

        GeoPhoto read = GeoPhotoManager.readFromFile(a.getPath());
        // Done on a photo with only sensor data adds a user record of type 1. It takes the
        // azimuth, position and view angle shown, and leaves the sensor record at 10.
        assertEquals(1, read.getUserData().getGsdType());
        assertEquals(11, read.getUserData().getAzimuth(), 0);
        assertEquals(target.latitude, read.getUserData().getLatitude(), 1e-9);
        assertEquals(target.longitude, read.getUserData().getLongitude(), 1e-9);
        assertEquals(60, read.getUserData().getHorizontalViewAngle(), 0);
        assertEquals(10, read.getSensorData().getAzimuth(), 0);

        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_edit_geos_data));
        idle();
        click(R.id.btn_rotate_right);
        // Back in edit mode cancels the rotation: the viewer returns to NORMAL with zoom controls
        // and the file keeps a single user record.
        viewer.onBackPressed();
        assertEquals(ViewMode.NORMAL, viewer.viewerMode);
        assertEquals(View.VISIBLE, viewer.zoomControls.getVisibility());
        assertEquals(1, GeoPhotoManager.readFromFile(a.getPath()).userData.size());
    }

    @Test
    public void deleteShowsTheNextPhotoThenTheLastAndClosesAfterTheOnlyOne() {
        // Starts on c, the last photo. Deleting it shows the new last, b as "2/2"; deleting b
        // shows a as "1/1"; deleting the only photo finishes the viewer.
        open(2);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_delete));
        idle();
        assertFalse(c.exists());
        assertTitle("b.jpg", "2/2");
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_delete));
        idle();
        assertTitle("a.jpg", "1/1");
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_delete));
        idle();
        assertFalse(a.exists());
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void shareSendsTheShownJpeg() {
        open(1);
        assertTrue(shadowOf(viewer).clickMenuItem(R.id.menu_item_geosphoto_share));
        // The viewer starts a chooser, so the send intent itself is the chooser's EXTRA_INTENT.
        Intent send = shadowOf(viewer).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", send.getType());
        ArrayList<Uri> streams = send.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(1, streams.size());
        assertEquals(Uri.fromFile(b), streams.get(0));
    }

    @Test
    public void fingerSwipesPageOnAndBackButMoveAZoomedInPhoto() throws Exception {
        // A fourth photo, d.jpg, with no records and a larger 640 x 480 image, so there is room to
        // pan once zoomed.
        GeoPhotoManager.writeToFile(new File(FileUtils.getStoragePhotosDirectory(), "d.jpg"),
                PhotoFiles.jpeg(640, 480), new GeoPhoto());
        open(0);
        for (String counter : new String[]{"2/4", "3/4", "4/4"}) {
            // A drag to the left (-1) moves to the next page.
            swipe(-1);
            assertEquals(counter, viewer.getActionBar().getSubtitle().toString());
        }
        ViewGroup pager = viewer.findViewById(R.id.pager);
        ZoomImageView image = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            // The child whose left edge equals the pager's scroll offset is the page now on
            // screen, the fourth photo.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) image = (ZoomImageView) pager.getChildAt(i);
        }
        image.zoomTo(3f, 0);
        // Lets the zoom animation run to its end before the bitmap position is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        float left = image.getBitmapRect().left;
        swipe(1); // towards the previous page, but the zoomed-in photo moves instead
        assertEquals("4/4", viewer.getActionBar().getSubtitle().toString());
        // The drag pans the zoomed image right, so its left edge grows, and the page stays at 4/4.
        assertTrue(image.getBitmapRect().left > left);

        // Back at scale 1 the image can no longer take the drag, so each swipe to the right pages
        // back: 3/4, 2/4, 1/4.
        image.zoomTo(1f, 0);
        for (String counter : new String[]{"3/4", "2/4", "1/4"}) {
            swipe(1);
            assertEquals(counter, viewer.getActionBar().getSubtitle().toString());
        }
    }

    /** A finger drag over a third of the pager to the right (+1) or left (-1), then time to settle. */
    private void swipe(int direction) {
        View pager = viewer.findViewById(R.id.pager);
        // Ten steps of width/30 make a drag of a third of the pager; at a pager 300 px wide each
        // step is 10 px and the drag ends 100 px from its start.
        float x = pager.getWidth() / 2f, y = pager.getHeight() / 2f, step = direction * pager.getWidth() / 30f;
        // All events share the down time t; the moves are 20 ms apart and the up comes at t+200,
        // giving the pager a velocity.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x + step * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x + step * 10, y, 0));
        // One second of looper time lets the pager's settle animation run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        pager.computeScroll(); // the frame that ends the settling scroll
    }

    /** Opens the Storage gallery and taps the photo at the position, as a user does. */
    private void open(int position) {
        // Extra open_tab 1 selects the Storage tab, where the gallery fragment lives.
        Intent tab = new Intent(RuntimeEnvironment.getApplication(), GeosActivity.class).putExtra("open_tab", 1);
        GeosActivity gallery = Robolectric.buildActivity(GeosActivity.class, tab).setup().get();
        idle();
        ((GeosPhotosGalleryFragment) gallery.getSupportFragmentManager().findFragmentById(R.id.content_frame))
                .gridView.performItemClick(null, position, position);
        // The viewer is built from the very intent the gallery started, so it gets the same extras
        // a real tap would pass.
        Intent intent = shadowOf(gallery).getNextStartedActivity();
        viewer = Robolectric.buildActivity(GeosPhotoViewerActivity.class, intent).setup().get();
        idle();
    }

    private void page(int position) {
        ((ViewPager) viewer.findViewById(R.id.pager)).setCurrentItem(position);
        idle();
    }

    private void click(int id) {
        // Clicks a view in the viewer and runs what the click queued.
        viewer.findViewById(id).performClick();
        idle();
    }

    private String text(int id) {
        // Reads a text view of the viewer's own layout.
        return ((TextView) viewer.findViewById(id)).getText().toString();
    }

    /**
     * Reads a text view inside another view, such as the info screen or one of its blocks.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private void assertTitle(String title, String subtitle) {
        // The title is the file name and the subtitle is "position/count", both 1-based.
        assertEquals(title, viewer.getActionBar().getTitle().toString());
        assertEquals(subtitle, viewer.getActionBar().getSubtitle().toString());
    }

    private void assertTarget(double latitude, double longitude) {
        LatLng target = viewer.googleMap.getCameraPosition().target;
        // 1e-6 degrees allows for the rounding of the map's camera position.
        assertEquals(latitude, target.latitude, 1e-6);
        assertEquals(longitude, target.longitude, 1e-6);
    }
}
