/*
 * Tests for how GeoPhotoManager stores photo data inside a JPEG file. A plain JPEG reads as
 * version 0 with no records but with its image size and file length. A written photo reads back as
 * version 1 with every record, its comment and its date. Writing again replaces the data segment
 * instead of adding one, and leaves the rest of the image byte for byte.
 */
package ru.zalritia.geoscamera.geophoto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;

/** The photo-data format inside the JPEG: files without data, rewrites. */
@RunWith(RobolectricTestRunner.class)
public class GeoPhotoManagerTest {
    /**
     * Each test gets a fresh folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @Test
    public void aJpegWithoutPhotoDataLoadsWithNoDataButItsImageInfo() throws Exception {
        File file = dir.newFile("plain.jpg");
        FileUtils.writeByteArrayToFile(file, PhotoFiles.jpeg(64, 48));

        assertEquals(0, GeoPhotoManager.getGeosDataVersion(file.getPath()));
        GeoPhoto photo = GeoPhotoManager.readFromFile(file.getPath());
        assertNotNull(photo);
        assertFalse(photo.hasSensorData());
        assertFalse(photo.hasUserData());
        assertNull(photo.getDateTime());
        // The name is the file name, and the size equals the file length on disk.
        assertEquals("plain.jpg", photo.getName());
        assertEquals(64, photo.getImageInfo().getWidth());
        assertEquals(48, photo.getImageInfo().getHeight());
        assertEquals(file.length(), photo.getImageInfo().getSize());
    }

    @Test
    public void aRewriteReplacesOnlyTheDataSegmentAndKeepsEveryRecord() throws Exception {
        byte[] jpeg = PhotoFiles.jpeg(64, 48);
        File file = dir.newFile("p.jpg");
        GeoPhoto photo = new GeoPhoto();
        photo.setDateTime("2015:03:07 14:05:00");
        photo.pushSensorData(PhotoFiles.record(0, 55.75, 37.61, 90));
        // The first write takes the image bytes, and the later writes take a path and rewrite that
        // file in place.
        GeoPhotoManager.writeToFile(file, jpeg, photo);

        // A comment with a newline and a backslash must read back unchanged.
        photo.setComment("line 1\nline 2 \\ end");
        photo.pushUserData(PhotoFiles.record(1, 55.76, 37.62, 100));
        photo.pushUserData(PhotoFiles.record(1, 55.77, 37.63, 110));
        GeoPhotoManager.writeToFile(file.getPath(), photo);
        // A second identical write checks that the segment is replaced, not added twice.
        GeoPhotoManager.writeToFile(file.getPath(), photo);

        byte[] written = FileUtils.readFileToByteArray(file);
        // Bytes 4 and 5 hold the big-endian length of the segment that follows the 2-byte start
        // marker. The length counts its own two bytes, so the rest of the image starts at 4 +
        // length, for example 4 + 291 = 295.
        int segment = 4 + ((written[4] & 0xFF) << 8 | (written[5] & 0xFF));
        assertArrayEquals(Arrays.copyOfRange(jpeg, 2, jpeg.length), Arrays.copyOfRange(written, segment, written.length));

        GeoPhoto read = GeoPhotoManager.readFromFile(file.getPath());
        assertEquals(1, GeoPhotoManager.getGeosDataVersion(file.getPath()));
        assertEquals("line 1\nline 2 \\ end", read.getComment());
        assertEquals("2015:03:07 14:05:00", read.getDateTime());
        // Every pushed record is kept, and getUserData returns the last one pushed, at 55.77 with
        // azimuth 110.
        assertEquals(1, read.sensorData.size());
        assertEquals(2, read.userData.size());
        assertEquals(55.77, read.getUserData().getLatitude(), 0);
        assertEquals(110, read.getUserData().getAzimuth(), 0);
        assertEquals("Device 0", read.getSensorData().getDeviceName());
        assertEquals(64, read.getImageInfo().getWidth());
    }
}
