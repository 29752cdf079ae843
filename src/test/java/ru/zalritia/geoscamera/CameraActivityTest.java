/*
 * Drives the camera activity under Robolectric through launch, background and return, and checks
 * its readouts, capture paths and dialogs. Most tests start from launch(), which creates the
 * activity, hands it a surface before resume, then joins the camera-opening thread and idles the
 * main looper. Sensor, location, GNSS, Wi-Fi and telephony input is injected through Robolectric
 * shadows, and photos are checked on disk through FileUtils and AppPreferences. Paid-only
 * behaviour is toggled through App.paid, which tearDown resets along with the activity and the
 * ImageLoader singleton.
 */
package ru.zalritia.geoscamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoManager;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.geophoto.GeosPhotoViewerActivity;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectUtils;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * The camera screen, started from the launcher intent. The shadow camera stands for the device: it
 * gets camera 0, the view angles and zoom a device reports, and the preview surface.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraActivityTest {

    private Context context;
    /**
     * Kept so a test can change what the device reports before launching, such as an impossible
     * view angle or new defaults before a relaunch.
     */
    private Camera.Parameters parameters;
    private Sensor rotationSensor;
    /**
     * Set by launch(); tearDown ends the activity only when this is non-null, so a test that
     * destroys the activity itself sets it back to null.
     */
    private ActivityController<CameraActivity> controller;
    private CameraActivity a;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // With this 90° orientation the tests expect the camera's 60° horizontal and 45° vertical
        // angles to appear swapped: 45° as the horizontal readout and 60° as the vertical one.
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Camera camera = Camera.open();
        parameters = camera.getParameters();
        parameters.set("horizontal-view-angle", "60");
        parameters.set("vertical-view-angle", "45");
        parameters.set("focal-length", "4.0");
        parameters.set("zoom-supported", "true");
        // Zoom indices run 0 to max-zoom and the ratios are in hundredths, so indices 0, 1 and 2
        // read as 1.0x, 1.5x and 2.0x.
        parameters.set("max-zoom", "2");
        parameters.set("zoom-ratios", "100,150,200");
        parameters.set("zoom", "0");
        // The tests rely on this order in the focus dialog: item 2 is macro.
        parameters.set("focus-mode-values", "auto,infinity,macro");
        camera.release();
        // Registers a rotation-vector sensor for the activity to listen to; feedRotation sends its
        // events.
        rotationSensor = ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR);
        shadowOf((SensorManager) context.getSystemService(Context.SENSOR_SERVICE)).addSensor(rotationSensor);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Ends the lifecycle of an activity the test left running.
            controller.pause().stop().destroy();
        }
        App.paid = false;
        // The image loader is a process-wide singleton; destroying it lets the next activity
        // configure it afresh.
        ImageLoader.getInstance().destroy();
    }

    /** Starts the launcher activity as the device would and waits until the preview runs. */
    private CameraActivity launch() throws InterruptedException {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Fails early if the manifest's launcher entry stops pointing at CameraActivity.
        assertEquals(CameraActivity.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(CameraActivity.class, intent).create();
        a = controller.get();
        // The surface is reported before start and resume, so the thread started in onResume finds
        // it ready; the background test shows that thread waits while no surface exists.
        a.surfaceCreated(null);
        controller.start().postCreate(null).resume().visible();
        awaitCamera();
        return a;
    }

    /** Waits for the thread that onResume starts to open the camera and start the preview. */
    private void awaitCamera() throws InterruptedException {
        // Read by field name through reflection, so renaming that field breaks every test that
        // launches.
        Thread opener = ReflectionHelpers.getField(a, "openCameraThread");
        // Waits at most 10 s, then idles the main looper so any work the thread left for the main
        // thread has run before assertions.
        opener.join(10000);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private int imageOf(int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private void click(int id) {
        a.findViewById(id).performClick();
    }

    private Location feedLocation() {
        return feedLocation(55.7558, 37.6173);
    }

    private Location feedLocation(double latitude, double longitude) {
        // the location requests ask for at most one fix per 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(151.5);
        // Accuracy 4 and altitude 151.5 are what the readouts show as "±4 m" and "151.5 m".
        location.setAccuracy(4f);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        idle();
        return location;
    }

    private void feedRotation() {
        // A rotation that leaves azimuth, pitch and roll all non-zero; the exact angles are not
        // asserted, only their formatting.
        feedRotation(0.2f, 0.3f, 0.4f, 0.843f);
    }

    private void feedRotation(float... vector) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(rotationSensor).setValues(vector).build());
    }

    private File[] storagePhotos() {
        File[] files = FileUtils.getStoragePhotosDirectory().listFiles();
        // Names start with fixed-width digit fields, as the shutter test matches, so sorted order
        // is taken as shooting order and the last entry as the newest photo.
        Arrays.sort(files);
        return files;
    }

    private <T extends Fragment> T fragment(String tag) {
        // Idling first commits pending fragment transactions, such as a dialog shown just before;
        // the cast is unchecked, so the caller chooses the type.
        idle();
        return (T) a.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void startShowsThePreviewAndTheReadouts() throws Exception {
        launch();
        assertTrue(shadowOf(a.camera).isPreviewing());
        assertEquals("Storage", text(R.id.tv_storage));
        // 45° here is the camera's vertical angle and 60° its horizontal one, swapped as set up.
        assertEquals("45°", text(R.id.tv_hva));
        assertEquals("60°", text(R.id.tv_vva));
        assertEquals("1.0x", text(R.id.tv_zoom));
        // No GNSS status or cell service has arrived yet, so both icons start off.
        assertEquals(R.drawable.ic_gps_off, imageOf(R.id.iv_gps_state));
        assertEquals(R.drawable.ic_cell_off, imageOf(R.id.iv_cell_state));

        feedLocation();
        // Coordinates show six decimals followed by the fix accuracy.
        assertEquals("55.755800° ±4 m", text(R.id.tv_latitude));
        assertEquals("37.617300° ±4 m", text(R.id.tv_longitude));
        assertEquals("151.5 m", text(R.id.tv_altitude));

        feedRotation();
        GeoSpatialData data = a.geoSpatialData;
        assertTrue(data.getAzimuth() != 0 && data.getPitch() != 0 && data.getRoll() != 0);
        assertEquals(CoordinateFormatter.formatAzimuth(data.getAzimuth()), text(R.id.tv_azimuth));
        assertEquals(CoordinateFormatter.formatPitch(data.getPitch()), text(R.id.tv_pitch));
        assertEquals(CoordinateFormatter.formatRoll(data.getRoll()), text(R.id.tv_roll));
        feedRotation(0.5362f, 0.46096f, 0.46096f, 0.5362f); // upright, heading -81.37° from north
        // The heading is brought into 0–360: -81.37 + 360 = 278.63, shown to one decimal as
        // 278.6°.
        assertEquals("278.6°", text(R.id.tv_azimuth));

        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // GNSS started without a fix switches the icon to searching.
        shadowOf(locationManager).simulateGnssStatusStarted();
        idle();
        assertEquals(R.drawable.ic_gps_searching, imageOf(R.id.iv_gps_state));
        shadowOf(locationManager).simulateGnssStatusFirstFix(1200);
        GnssStatus.Builder satellites = new GnssStatus.Builder();
        for (int i = 1; i <= 5; i++) {
            // Five GPS satellites, with usedInFix true only for i ≤ 3; the readout must show 3,
            // the satellites used in the fix, not the five seen.
            satellites.addSatellite(GnssStatus.CONSTELLATION_GPS, i, 30f, 40f, 70f * i, true, true, i <= 3, false, 0, false, 0);
        }
        shadowOf(locationManager).simulateGnssStatus(satellites.build());
        idle();
        assertEquals(R.drawable.ic_gps_fixed, imageOf(R.id.iv_gps_state));
        assertEquals("3", text(R.id.tv_sattelites));

        ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setWifiEnabled(true);
        // The Wi-Fi icon is expected to change only when the state-change broadcast arrives, so
        // enabling is followed by sending it.
        context.sendBroadcast(new Intent(WifiManager.WIFI_STATE_CHANGED_ACTION));
        idle();
        assertEquals(R.drawable.ic_wifi_on, imageOf(R.id.iv_wifi_state));

        ServiceState serviceState = new ServiceState();
        serviceState.setState(ServiceState.STATE_IN_SERVICE);
        shadowOf((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).setServiceState(serviceState);
        idle();
        assertEquals(R.drawable.ic_cell_on, imageOf(R.id.iv_cell_state));
    }

    @Test
    public void inTheBackgroundGpsStatusIsNotFollowedAndBackThePreviewWaitsForTheNewSurface() throws Exception {
        launch();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        controller.pause().stop();
        // The surface is destroyed after stop, leaving the activity no surface to preview on.
        a.surfaceDestroyed(null);
        // Status arriving while stopped must leave the icon off, so GNSS updates are expected not
        // to be followed in the background.
        shadowOf(locationManager).simulateGnssStatusStarted();
        idle();
        assertEquals(R.drawable.ic_gps_off, imageOf(R.id.iv_gps_state));

        controller.start().resume();
        // onResume starts a new opener thread; after a 1 s join it should still be alive, since no
        // surface exists yet.
        Thread opener = ReflectionHelpers.getField(a, "openCameraThread");
        opener.join(1000);
        boolean waited = opener.isAlive();
        // Giving the surface releases the waiting thread; afterwards the preview runs and GNSS
        // status changes the icon again.
        a.surfaceCreated(null);
        awaitCamera();
        assertTrue("the preview waits for the surface", waited);
        assertTrue(shadowOf(a.camera).isPreviewing());
        shadowOf(locationManager).simulateGnssStatusStarted();
        idle();
        assertEquals(R.drawable.ic_gps_searching, imageOf(R.id.iv_gps_state));
    }

    @Test
    public void storageLabelNamesTheActiveProjectWhenPaid() throws Exception {
        File project = FileUtils.getProjectDirectory("Bridge");
        project.mkdirs();
        ProjectUtils.setActiveProject(project, context);
        launch();
        // The free build ignores the active project and keeps the generic label.
        assertEquals("Storage", text(R.id.tv_storage));
        controller.pause().stop();

        // Paid is switched between stop and start, and the label must follow after resume alone,
        // without recreating the activity.
        App.paid = true;
        controller.start().resume();
        // Resume starts a new opener thread, which is joined again.
        awaitCamera();
        assertEquals("Bridge", text(R.id.tv_storage));
    }

    @Test
    public void shutterWritesAStampedPhotoIntoStorage() throws Exception {
        launch();
        feedLocation();
        feedRotation();
        click(R.id.btn_capture);
        // Each capture is idled out so its photo is written before the next press.
        idle();
        click(R.id.btn_capture);
        idle();

        File[] photos = storagePhotos();
        assertEquals(2, photos.length);
        assertTrue(photos[0].getName(), photos[0].getName().matches("\\d{8}_\\d{6}_\\d{3}(_\\d{2})?\\.jpg"));
        GeoPhoto photo = GeoPhotoManager.readFromFile(photos[1].getPath());
        // The stamp's date uses the EXIF form, with colons in the date part as well.
        assertTrue(photo.getDateTime(), photo.getDateTime().matches("\\d{4}:\\d\\d:\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        GeoSpatialData data = photo.getSensorData();
        assertEquals(0, data.getGsdType());
        assertEquals(55.7558, data.getLatitude(), 1e-9);
        assertEquals(37.6173, data.getLongitude(), 1e-9);
        assertEquals(151.5, data.getAltitude(), 1e-9);
        assertEquals(4f, data.getLocationAccuracy(), 0);
        // Orientation is copied exactly from the activity's live data, hence the delta 0.
        assertEquals(a.geoSpatialData.getAzimuth(), data.getAzimuth(), 0);
        assertEquals(a.geoSpatialData.getPitch(), data.getPitch(), 0);
        assertEquals(a.geoSpatialData.getRoll(), data.getRoll(), 0);
        // Stored angles are swapped like the readouts: 45° horizontal, 60° vertical.
        assertEquals(45f, data.getHorizontalViewAngle(), 1e-4);
        assertEquals(60f, data.getVerticalViewAngle(), 1e-4);
        assertEquals(1f, data.getZoom(), 0);
        assertEquals(photo.getDateTime(), data.getGenerationDate());
        assertNotNull(data.getDeviceName());
        assertEquals("PositionStampCamera", data.getProgramName());

        // photos[1] sorts after photos[0], so it must be the one recorded as last; in the free
        // build the recorded project is Storage.
        assertEquals(photos[1].getName(), AppPreferences.getPreferences().getString("last_photo_name", null));
        assertEquals("Storage", AppPreferences.getPreferences().getString("last_photo_project_name", null));
        // The preview is running again after capture.
        assertTrue(shadowOf(a.camera).isPreviewing());
    }

    @Test
    public void shutterWritesIntoTheActiveProjectWhenPaid() throws Exception {
        App.paid = true;
        File project = FileUtils.getProjectDirectory("Bridge");
        project.mkdirs();
        ProjectUtils.setActiveProject(project, context);
        launch();
        click(R.id.btn_capture);
        idle();
        // With paid on and an active project, the photo goes only to that project's photos folder.
        assertEquals(1, FileUtils.getPhotosDirectory(project).list().length);
        assertEquals(0, storagePhotos().length);
        assertEquals("Bridge", AppPreferences.getPreferences().getString("last_photo_project_name", null));
    }

    /**
     * Creates the project folder, saves a latitude/longitude box as <project>.gdom in the filters
     * folder and links that file to the project in ProjectFilterStore.
     */
    private void linkFilter(String project, double bottom, double top, double left, double right) throws Exception {
        FileUtils.getProjectDirectory(project).mkdirs();
        Filter filter = new Filter();
        filter.setName(project);
        filter.setBottomLat(bottom);
        filter.setTopLat(top);
        filter.setLeftLong(left);
        filter.setRightLong(right);
        FilterLoader.save(new File(FileUtils.getFiltersDir(), project + ".gdom"), filter);
        ProjectFilterStore.getInstance(context).addFilter(project, project + ".gdom");
    }

    @Test
    public void autoFilteringSendsThePhotoToEachMatchingProjectElseToStorage() throws Exception {
        App.paid = true;
        AppPreferences.getPreferences().edit().putBoolean("auto_filtering", true).commit();
        // The default fix 55.7558, 37.6173 lies inside Moscow (55–56, 37–38) and Russia (41–82,
        // 19–180) but outside Paris (48–49, 2–3), so one copy is expected in each of the first
        // two.
        linkFilter("Moscow", 55, 56, 37, 38);
        linkFilter("Russia", 41, 82, 19, 180);
        linkFilter("Paris", 48, 49, 2, 3);
        launch();
        // With auto-filtering on, the label names the mode instead of a project.
        assertEquals("Auto-filtering", text(R.id.tv_storage));
        feedLocation();
        click(R.id.btn_capture);
        idle();
        assertEquals(1, FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory("Moscow")).list().length);
        assertEquals(1, FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory("Russia")).list().length);
        assertEquals(0, FileUtils.getPhotosDirectory(FileUtils.getProjectDirectory("Paris")).list().length);
        assertEquals(0, storagePhotos().length);

        // -30, -20 falls inside no box, so the photo goes to storage and Storage is recorded as
        // the last project.
        feedLocation(-30, -20);
        click(R.id.btn_capture);
        idle();
        assertEquals(1, storagePhotos().length);
        assertEquals("Storage", AppPreferences.getPreferences().getString("last_photo_project_name", null));
    }

    @Test
    public void shutterWithoutFreeSpaceToastsAndWritesNothing() throws Exception {
        launch();
        // The root preference is pointed under a regular file, so no folder can be made there; the
        // activity is expected to report this with the no-free-space message.
        File full = new File(context.getCacheDir(), "not-a-folder");
        full.createNewFile();
        AppPreferences.getPreferences().edit().putString("application_root_directory", new File(full, "PositionStampCamera").getPath()).commit();
        click(R.id.btn_capture);
        idle();
        assertEquals(context.getString(R.string.error_not_free_space_on_memory_card), ShadowToast.getTextOfLatestToast());
        // The override is removed before listing, so storagePhotos looks at the default storage
        // and must find nothing there.
        AppPreferences.getPreferences().edit().remove("application_root_directory").commit();
        assertEquals(0, storagePhotos().length);
    }

    @Test
    public void burstTakesItsPhotosWhileTheOtherButtonsWait() throws Exception {
        // Burst value 1 means five shots, the same count burst dialog item 1 sets in the settings
        // test.
        AppPreferences.getPreferences().edit().putInt("burst_mode_value", 1).commit();
        launch();
        click(R.id.btn_capture);
        assertEquals(View.VISIBLE, a.burstModeView.getVisibility());
        // The first shot is taken at once, while the counter still reads 5.
        assertEquals("5", text(R.id.remaining_photos));
        assertEquals(1, storagePhotos().length);
        // Runs main-looper tasks one at a time, at most 20, until the counter moves, so the second
        // shot is seen without finishing the burst.
        for (int i = 0; i < 20 && "5".equals(text(R.id.remaining_photos)); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals("4", text(R.id.remaining_photos));
        assertEquals(2, storagePhotos().length);

        click(R.id.btn_geos);
        click(R.id.btn_camera_settings);
        // The power key is consumed while a burst runs.
        assertTrue(a.onKeyDown(KeyEvent.KEYCODE_POWER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_POWER)));
        // Neither the gallery nor the settings dialog may open during the burst.
        assertNull(shadowOf(a).getNextStartedActivity());
        assertNull(fragment("camera_settings_dialog"));

        // Letting the looper run finishes the burst: five files in all, and the counter view
        // hidden.
        idle();
        assertEquals(5, storagePhotos().length);
        assertEquals(View.INVISIBLE, a.burstModeView.getVisibility());
        click(R.id.btn_geos);
        Intent gallery = shadowOf(a).getNextStartedActivity();
        assertEquals(GeosActivity.class.getName(), gallery.getComponent().getClassName());
        // After the burst the gallery button works again and, in the free build, asks for tab 1.
        assertEquals(1, gallery.getIntExtra("open_tab", 0));
    }

    @Test
    public void selfTimerCountsDownThenShoots() throws Exception {
        // Self-timer value 1 counts down from 2; the countdown runs on the main looper's clock,
        // driven here with idleFor.
        AppPreferences.getPreferences().edit().putInt("self_timer_value", 1).commit();
        launch();
        click(R.id.btn_capture);
        View timer = a.findViewById(R.id.self_timer_view);
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("2", text(R.id.remaining_seconds));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1", text(R.id.remaining_seconds));
        // No photo exists before the countdown ends.
        assertEquals(0, storagePhotos().length);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, timer.getVisibility());
        assertEquals(1, storagePhotos().length);
    }

    private Dialog dialogOf(String tag) {
        return ((DialogFragment) fragment(tag)).getDialog();
    }

    private void choose(String tag, int item) {
        // Clicks an item of the list dialog with that tag, then idles so the choice is applied.
        shadowOf((AlertDialog) dialogOf(tag)).clickOnItem(item);
        idle();
    }

    @Test
    public void cameraSettingsAreAppliedSavedAndRestored() throws Exception {
        launch();
        click(R.id.btn_camera_settings);
        Dialog settings = dialogOf("camera_settings_dialog");
        // Auto-filtering is paid-only, so its row is hidden in the free build.
        assertEquals(View.GONE, settings.findViewById(R.id.layout_auto_filtering).getVisibility());

        settings.findViewById(R.id.layout_picture_size).performClick();
        // On this shadow camera, picture-size item 1 is 640 x 480.
        choose("picture_size_dialog", 1);
        settings.findViewById(R.id.layout_focus_mode).performClick();
        choose("focus_mode_dialog", 2);
        settings.findViewById(R.id.layout_flash_mode).performClick();
        choose("flash_mode_dialog", 1);
        // Each choice reaches the open camera's parameters at once and updates its row label.
        Camera.Parameters applied = a.camera.getParameters();
        assertEquals(640, applied.getPictureSize().width);
        assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, applied.getFocusMode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, applied.getFlashMode());
        assertEquals("640 x 480", ((TextView) settings.findViewById(R.id.picture_size_value)).getText().toString());
        assertEquals("Macro", ((TextView) settings.findViewById(R.id.focus_mode_value)).getText().toString());
        assertEquals("On", ((TextView) settings.findViewById(R.id.flash_mode_value)).getText().toString());

        // burst and self-timer exclude each other
        settings.findViewById(R.id.layout_burst_mode).performClick();
        // Burst item 2 sets 10 shots; self-timer item 3 then sets 10 s and turns burst off;
        // picking burst item 1 turns the timer off and sets 5 shots.
        choose("burst_mode_dialog", 2);
        assertTrue(a.burstModeEnabled);
        assertEquals(10, a.burstCount);
        settings.findViewById(R.id.layout_self_timer).performClick();
        choose("self_timer_dialog", 3);
        assertTrue(a.selfTimerEnabled);
        assertEquals(10, a.selfTimerSeconds);
        assertFalse(a.burstModeEnabled);
        assertEquals("Off", ((TextView) settings.findViewById(R.id.burst_mode_value)).getText().toString());
        settings.findViewById(R.id.layout_burst_mode).performClick();
        choose("burst_mode_dialog", 1);
        assertFalse(a.selfTimerEnabled);
        assertEquals(5, a.burstCount);

        // controller is cleared so tearDown does not destroy this activity a second time.
        controller.pause().stop().destroy();
        controller = null;
        // The device defaults are moved away from the chosen values, so what the relaunch shows
        // can only come from saved settings.
        parameters.setPictureSize(1280, 960);
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        launch();
        assertEquals(640, a.cameraParameters.getPictureSize().width);
        assertEquals(480, a.cameraParameters.getPictureSize().height);
        assertEquals(Camera.Parameters.FOCUS_MODE_MACRO, a.cameraParameters.getFocusMode());
        assertEquals(Camera.Parameters.FLASH_MODE_ON, a.cameraParameters.getFlashMode());
        // The burst choice survives the relaunch too.
        assertTrue(a.burstModeEnabled);
    }

    @Test
    public void zoomStepsByButtonsLongPressAndKeys() throws Exception {
        launch();
        click(R.id.btn_zoom_in);
        assertEquals("1.5x", text(R.id.tv_zoom));
        assertEquals(1.5f, a.geoSpatialData.getZoom(), 0);
        assertEquals(1, a.camera.getParameters().getZoom());
        // A higher zoom narrows the view angle below 45°, and the readout follows.
        assertTrue(a.geoSpatialData.getHorizontalViewAngle() < 45f);
        assertEquals(CoordinateFormatter.formatHorizontalViewAngle(a.geoSpatialData.getHorizontalViewAngle()), text(R.id.tv_hva));
        click(R.id.btn_zoom_out);
        assertEquals("1.0x", text(R.id.tv_zoom));
        assertEquals("45°", text(R.id.tv_hva));

        // Volume up zooms in and the zoom-out key zooms out, one step each.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        assertEquals("1.5x", text(R.id.tv_zoom));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ZOOM_OUT));
        assertEquals("1.0x", text(R.id.tv_zoom));

        View zoomIn = a.findViewById(R.id.btn_zoom_in);
        // A long press returns true as handled and zooms one step at once.
        assertTrue(zoomIn.performLongClick());
        idle();
        assertEquals("1.5x", text(R.id.tv_zoom));
        // While held, another step follows within 100 ms: 1.5x to 2.0x, the highest ratio.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("2.0x", text(R.id.tv_zoom));
        // Lifting the finger ends the repeat.
        zoomIn.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        View zoomOut = a.findViewById(R.id.btn_zoom_out);
        zoomOut.performLongClick();
        idle();
        zoomOut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        // Released right after its first step, zoom-out takes no more: 500 ms later it still reads
        // 1.5x.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals("1.5x", text(R.id.tv_zoom));
    }

    @Test
    public void mapShowsTheCurrentPositionAndATapHidesIt() throws Exception {
        launch();
        feedLocation(55.70, 37.60);
        // The map is opened and closed around two earlier fixes, so the later checks expect only
        // the newest fix and a single marker.
        click(R.id.btn_map);
        feedLocation(55.72, 37.61);
        click(R.id.btn_map);
        // After turning to landscape, every control listed must lie fully inside the window with a
        // non-zero height.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        View window = a.getWindow().getDecorView();
        int[] at = new int[2];
        for (int id : new int[] {R.id.btn_camera_settings, R.id.btn_zoom_in, R.id.btn_capture, R.id.btn_zoom_out,
                R.id.btn_geos, R.id.btn_map, R.id.btn_project_preview}) {
            View button = a.findViewById(id);
            button.getLocationInWindow(at);
            assertTrue(at[1] >= 0 && at[1] + button.getHeight() <= window.getHeight() && button.getHeight() > 0);
        }
        feedLocation();
        View mapButton = a.findViewById(R.id.btn_map);
        mapButton.getLocationInWindow(at);
        float x = at[0] + mapButton.getWidth() / 2f, y = at[1] + mapButton.getHeight() / 2f;
        // Tapping through the window rather than performClick checks that the map button is the
        // view receiving a touch at its centre.
        window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        View mapView = a.findViewById(R.id.map_view);
        assertEquals(View.VISIBLE, mapView.getVisibility());
        CameraPosition position = a.mapView.getMap().getCameraPosition();
        assertEquals(55.7558, position.target.latitude, 1e-9);
        assertEquals(37.6173, position.target.longitude, 1e-9);
        // The map centres on the latest fix at zoom level 15.
        assertEquals(15f, position.zoom, 0);
        // Reads the shadow map's private shape list by reflection; one entry means no marker is
        // left from the earlier fixes.
        List<Object> shapes = ReflectionHelpers.getField(a.mapView.getMap(), "shapes");
        assertEquals(1, shapes.size());
        LatLng marker = ReflectionHelpers.getField(ReflectionHelpers.getField(shapes.get(0), "options"), "position");
        assertEquals(55.7558, marker.latitude, 1e-9);

        // A touch-up on the map hides it again.
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        idle();
        assertEquals(View.GONE, mapView.getVisibility());
    }

    @Test
    public void thumbnailOpensTheViewerOnTheLastPhoto() throws Exception {
        launch();
        click(R.id.btn_capture);
        idle();
        click(R.id.btn_capture);
        idle();
        // The last photo's file is rebuilt from the saved name in the storage folder.
        File last = new File(FileUtils.getStoragePhotosDirectory(), AppPreferences.getPreferences().getString("last_photo_name", null));

        click(R.id.btn_project_preview);
        Intent viewer = shadowOf(a).getNextStartedActivity();
        assertEquals(GeosPhotoViewerActivity.class.getName(), viewer.getComponent().getClassName());
        String[] paths = viewer.getStringArrayExtra("array_of_geosphotos_paths");
        assertEquals(2, paths.length);
        // The position extra indexes into the path array and must point at that last photo; the -1
        // fallback makes a missing extra throw on the array index.
        assertEquals(last.getAbsolutePath(), paths[viewer.getIntExtra("geosphoto_position_in_array", -1)]);
        assertEquals(GeosActivity.class.getCanonicalName(), viewer.getStringExtra("parent_activity_class"));
        // In the free build the viewer is given the general storage folder as its project.
        assertEquals(FileUtils.getStorageDirectory().getAbsolutePath(), viewer.getStringExtra("path_to_project"));
    }

    @Test
    public void impossibleViewAnglesWarnOncePerActivityUntilHidden() throws Exception {
        // A 360° horizontal angle must bring up the warning and change the horizontal readout.
        parameters.set("horizontal-view-angle", "360");
        launch();
        Dialog warning = dialogOf("incorrect_view_angles_dialog");
        assertTrue(warning.isShowing());
        assertEquals(CoordinateFormatter.formatHorizontalViewAngle(-1), text(R.id.tv_hva));
        // Zooming recomputes the angles; the loop counts tagged fragments to prove the warning is
        // not added a second time.
        click(R.id.btn_zoom_in);
        idle();
        int shown = 0;
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if ("incorrect_view_angles_dialog".equals(f.getTag())) shown++;
        }
        assertEquals(1, shown);

        ((CheckBox) warning.findViewById(R.id.chb_do_not_show)).setChecked(true);
        // Ticking "do not show" before confirming saves the choice, so the next launch shows no
        // warning.
        warning.findViewById(R.id.button_positive).performClick();
        idle();
        assertFalse(warning.isShowing());
        assertFalse(AppPreferences.showViewAnglesWarning());
        // controller is left set; launch() replaces it, and tearDown then ends the new activity.
        controller.pause().stop().destroy();
        launch();
        assertNull(fragment("incorrect_view_angles_dialog"));
    }

    @Test
    public void viewAnglesFromTheSettingsNeedNoWarning() throws Exception {
        parameters.set("horizontal-view-angle", "360");
        // Angles from the preferences, under keys spelled as the app uses them, replace the
        // camera's values, so the device's 360° raises no warning.
        AppPreferences.getPreferences().edit().putString("horizontal_viwe_angle", "64")
                .putString("vertical_viwe_angle", "48").commit();
        launch();
        assertNull(fragment("incorrect_view_angles_dialog"));
        // They show swapped like the camera's: the horizontal 64 appears as the vertical readout.
        assertEquals("48°", text(R.id.tv_hva));
        assertEquals("64°", text(R.id.tv_vva));
    }
}
