/*
 * Static helpers for filters: deleting a filter file together with its ProjectFilterStore records,
 * and null-tolerant checks for whether a filter has a time bound or a region.
 */
package ru.zalritia.geoscamera.filters;

import android.content.Context;

import java.io.File;
import java.io.IOException;

import ru.zalritia.geoscamera.database.ProjectFilterStore;

public class FilterUtils {
    /**
     * An IOException from forceDelete is only printed, and the store records matching the file name are
     * removed anyway.
     */
    public static void deleteFilter(Context ctxt, File f) {
        try {
            org.apache.commons.io.FileUtils.forceDelete(f);
        } catch (IOException e) {
            e.printStackTrace();
        }
        ProjectFilterStore pfs = ProjectFilterStore.getInstance(ctxt);
        pfs.deleteByFilterName(f.getName());
    }

    /**
     * True if either bound is set; a null filter gives false.
     */
    public static boolean hasTimePeriod(Filter filter) {
        return (filter != null
                && (filter.getTimeStartPeriod() != null
                || filter.getTimeEndPeriod() != null));
    }

    public static boolean hasRegion(Filter filter) {
        return (filter != null
                && (filter.getRegion() != null));
    }
}
