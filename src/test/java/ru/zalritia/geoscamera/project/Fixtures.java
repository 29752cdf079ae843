package ru.zalritia.geoscamera.project;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.filters.Filter;
import ru.zalritia.geoscamera.filters.FilterLoader;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoManager;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.utils.FileUtils;

/** Shared steps of the project, selection and filter tests. */
public final class Fixtures {

    /** The store keeps the first test's context; each test starts from its own database. */
    public static void resetStore() throws Exception {
        Field instance = ProjectFilterStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (background threads and tasks finish). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            Thread.sleep(20);
        }
        fail("condition not reached");
    }

    public static Dialog dialog(FragmentActivity activity, String tag) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    /** Taps the positive button of a GeosAlertBuilder dialog. */
    public static void positive(Dialog dialog) {
        dialog.findViewById(R.id.button_positive).performClick();
        idle();
    }

    public static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** A project folder with its photos, reports and selections folders. */
    public static File project(String name) {
        File dir = ProjectUtils.createProject(name);
        FileUtils.getPhotosDirectory(dir);
        FileUtils.getReportsDirectory(dir);
        FileUtils.getSelectionsDirectory(dir);
        return dir;
    }

    /** A photo file with its date and, unless both are 0, a sensor position, by the app's writer. */
    public static File photo(File dir, String name, String dateTime, double lat, double lon) throws IOException {
        GeoPhoto photo = new GeoPhoto();
        photo.setDateTime(dateTime);
        if (lat != 0 || lon != 0) {
            GeoSpatialData data = new GeoSpatialData();
            data.setLatitude(lat);
            data.setLongitude(lon);
            photo.pushSensorData(data);
        }
        File file = new File(dir, name);
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(16, 12,
                java.awt.image.BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        GeoPhotoManager.writeToFile(file, jpeg.toByteArray(), photo);
        return file;
    }

    /** Saves a filter file; a null bound is left open, region = {top, left, bottom, right} or null. */
    public static File filter(String name, String desc, Long start, Long end, double[] region) {
        Filter filter = new Filter();
        filter.setName(name);
        filter.setDesc(desc);
        filter.setTimeStartPeriod(start);
        filter.setTimeEndPeriod(end);
        if (region != null) {
            filter.setTopLat(region[0]);
            filter.setLeftLong(region[1]);
            filter.setBottomLat(region[2]);
            filter.setRightLong(region[3]);
            filter.setCenter();
        }
        File file = new File(FileUtils.getFiltersDir(), name + ".gdom");
        FilterLoader.save(file, filter);
        return file;
    }

    private Fixtures() {
    }
}
