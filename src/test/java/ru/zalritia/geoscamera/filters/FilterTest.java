/*
 * Unit tests for Filter.match on photos built in memory rather than read from files. They check a
 * time period, whose bounds are compared in whole seconds and where a null bound is open, and a
 * latitude/longitude box with inclusive edges that uses the user's position before the sensor's.
 * The helpers build times from the same "yyyy:MM:dd HH:mm:ss" text that photos carry, and they
 * build photos with optional sensor and user records.
 */
package ru.zalritia.geoscamera.filters;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.utils.DateFormatter;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    private static long time(String dateTime) {
        return DateFormatter.parseDate(dateTime, "yyyy:MM:dd HH:mm:ss");
    }

    private static GeoSpatialData at(double lat, double lon) {
        GeoSpatialData data = new GeoSpatialData();
        data.setLatitude(lat);
        data.setLongitude(lon);
        return data;
    }

    /**
     * A null sensor or user argument skips the push, so a photo can carry no position at all.
     */
    private static GeoPhoto photo(String dateTime, GeoSpatialData sensor, GeoSpatialData user) {
        GeoPhoto photo = new GeoPhoto();
        photo.setDateTime(dateTime);
        if (sensor != null) photo.pushSensorData(sensor);
        if (user != null) photo.pushUserData(user);
        return photo;
    }

    @Test
    public void period_endsCountInWholeSeconds_andANullEndIsOpen() {
        Filter f = new Filter();
        // As the time dialog leaves them: the start at second 0 with the clock's milliseconds, the
        // end at second 59.
        f.setTimeStartPeriod(time("2020:06:01 10:30:00") + 734);
        // The extra 12 ms puts the bound after 18:45:59.000, yet a photo at exactly that second
        // still matches, so the end is compared in whole seconds.
        f.setTimeEndPeriod(time("2020:06:01 18:45:59") + 12);
        assertTrue(f.match(photo("2020:06:01 10:30:00", null, null)));
        assertTrue(f.match(photo("2020:06:01 18:45:59", null, null)));
        assertFalse(f.match(photo("2020:06:01 10:29:59", null, null)));
        assertFalse(f.match(photo("2020:06:01 18:46:00", null, null)));
        // Once a period is set, a photo without a date fails, although with no restrictions it
        // passes.
        assertFalse(f.match(photo(null, null, null)));

        // Clearing one bound opens that side: a far-future date matches with only a start, and a
        // far-past date matches with only an end.
        f.setTimeEndPeriod(null);
        assertTrue(f.match(photo("2035:01:01 00:00:00", null, null)));
        f.setTimeStartPeriod(null);
        f.setTimeEndPeriod(time("2020:06:01 18:45:59"));
        assertTrue(f.match(photo("1999:01:01 00:00:00", null, null)));
    }

    @Test
    public void region_edgesInclusive_userPositionWins_noPositionFails() {
        Filter f = new Filter();
        assertTrue(f.match(photo(null, null, null)));
        f.setTopLat(56.0);
        f.setBottomLat(55.0);
        f.setLeftLong(37.0);
        // A region missing an edge restricts nothing.
        assertTrue(f.match(photo(null, null, null)));
        // With the fourth edge the box becomes latitude 55..56 and longitude 37..38, and the
        // corner checks below show each edge is inclusive.
        f.setRightLong(38.0);
        assertTrue(f.match(photo(null, at(55.0, 38.0), null)));
        assertTrue(f.match(photo(null, at(56.0, 37.0), null)));
        assertFalse(f.match(photo(null, at(56.0001, 37.5), null)));
        assertFalse(f.match(photo(null, at(55.5, 36.9999), null)));
        // The user's corrected position is what counts.
        assertFalse(f.match(photo(null, at(55.5, 37.5), at(10, 10))));
        assertTrue(f.match(photo(null, at(10, 10), at(55.5, 37.5))));
        assertFalse(f.match(photo(null, null, null)));
        // A position at 0,0 lies outside the box and fails like any other outside point.
        assertFalse(f.match(photo(null, at(0, 0), null)));

        // Both parts must hold.
        f.setTimeStartPeriod(time("2020:01:01 00:00:00"));
        assertFalse(f.match(photo("2019:12:31 23:59:59", at(55.5, 37.5), null)));
        assertTrue(f.match(photo("2020:01:01 00:00:00", at(55.5, 37.5), null)));
    }
}
