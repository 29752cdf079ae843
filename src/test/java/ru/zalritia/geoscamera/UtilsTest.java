package ru.zalritia.geoscamera;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zalritia.geoscamera.utils.ArrayUtils;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.GeoValidator;
import ru.zalritia.geoscamera.utils.LogoNames;

/** Rules of the utilities that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    private static void file(File dir, String name) throws Exception {
        new File(dir, name).createNewFile();
    }

    @Test
    public void uniqueNameSkipsTakenNamesIgnoringCase() throws Exception {
        File dir = FileUtils.getProjectsDirectory();
        file(dir, "Project 1");
        file(dir, "project 2");
        file(dir, "Selection 1.GLST");
        assertEquals("Project 3", LogoNames.uniqueName("Project", null, dir.listFiles()));
        assertEquals("Selection 2", LogoNames.uniqueName("Selection", ".glst", dir.listFiles()));
        assertEquals("Logo 1", LogoNames.uniqueName("Logo", ".lgtp", null));
    }

    @Test
    public void geoValidatorRejectsNoFixAndOutOfRange() {
        assertTrue(GeoValidator.isValid(55.75, 37.62));
        assertTrue(GeoValidator.isValid(-90, 180));
        assertFalse(GeoValidator.isValid(0, 0));
        assertFalse(GeoValidator.isValid(90.5, 10));
        assertFalse(GeoValidator.isValid(10, -180.5));

        // One degree of arc on a sphere of radius 6371009 m is 111195.08 m.
        LatLng north = GeoValidator.computeOffset(new LatLng(0, 0), 111195.08, 0);
        LatLng east = GeoValidator.computeOffset(new LatLng(0, 0), 111195.08, 90);
        assertEquals(1.0, north.latitude, 1e-6);
        assertEquals(0.0, north.longitude, 1e-6);
        assertEquals(0.0, east.latitude, 1e-6);
        assertEquals(1.0, east.longitude, 1e-6);
    }

    @Test
    public void arrayUtilsSubtractAndRemove() {
        assertArrayEquals(new String[] {"a", "c"},
                ArrayUtils.subtract(new String[] {"a", "b", "c", "b"}, new String[] {"b", "x"}));
        // Only the first element that equals the value once trimmed goes.
        assertArrayEquals(new String[] {"a", "b"}, ArrayUtils.remove(new String[] {"a", " b ", "b"}, "b"));
        assertArrayEquals(new String[] {"a"}, ArrayUtils.remove(new String[] {"a"}, "z"));
    }

    @Test
    public void coordinatesAreFormattedTheSameInEveryLocale() {
        Locale locale = Locale.getDefault();
        Locale.setDefault(Locale.GERMANY);
        try {
            assertEquals("55.755800\u00B0 \u00B15 m", CoordinateFormatter.formatLatitude(55.7558, 5f));
            assertEquals("-37.617300\u00B0", CoordinateFormatter.formatLongitude(-37.6173, 0f));
            assertEquals("62.5\u00B0", CoordinateFormatter.formatHorizontalViewAngle(62.5f));
            assertEquals("\u2014", CoordinateFormatter.formatVerticalViewAngle(-1));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void aDeletedProjectStaysDeleted() {
        File gone = FileUtils.getProjectDirectory("Gone");
        assertEquals(new File(gone, "Photos"), FileUtils.getPhotosDirectory(gone));
        assertFalse(gone.exists());
        assertEquals(null, FileUtils.findProjectDirectory("Gone"));
    }
}
