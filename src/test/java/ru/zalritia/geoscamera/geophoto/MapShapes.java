/*
 * Counts, by reflection, the entries in a GoogleMap's private shapes list.
 */
package ru.zalritia.geoscamera.geophoto;

import com.google.android.gms.maps.GoogleMap;

import java.lang.reflect.Field;
import java.util.List;

/** How many markers and shapes a map holds now. */
class MapShapes {
    static int count(GoogleMap map) {
        try {
            Field field = GoogleMap.class.getDeclaredField("shapes");
            field.setAccessible(true);
            return ((List<?>) field.get(map)).size();
        } catch (ReflectiveOperationException e) {
            // A missing field or refused access fails the test instead of returning a count.
            throw new AssertionError(e);
        }
    }
}
