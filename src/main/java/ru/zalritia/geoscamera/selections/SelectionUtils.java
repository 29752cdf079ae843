/*
 * Helpers for selections. They build a Selection's time and coordinate bounds from photo files,
 * map stored photo names to files in a project's photos directory, and force-delete files.
 * buildSelectionIfAny adds the bare photo names to what buildSelection computes, and returns null
 * for an empty list.
 */
package ru.zalritia.geoscamera.selections;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.geophoto.GeoPhoto;
import ru.zalritia.geoscamera.geophoto.GeoPhotoCachedLoader;

public class SelectionUtils {
    public static Selection buildSelection(ArrayList<String> geoPhotosIdents, ProgressNotifier progressNotifier) {
        Selection selection = new Selection();
        List<Long> dates = new ArrayList<Long>();
        List<Double> latitudes = new ArrayList<Double>();
        List<Double> longitudes = new ArrayList<Double>();

        int progress = 0;
        // Progress counts every identifier, including those whose files are missing, so a notifier
        // sees 1 of 5 through 5 of 5 for five paths.
        int targetProgress = geoPhotosIdents.size();

        GeoPhotoCachedLoader loader = GeoPhotoCachedLoader.getInstance();
        for (String identifier: geoPhotosIdents) {
            File file = new File(identifier);

            if (file != null && file.exists()) {
                // Each photo comes from the shared cached loader, looked up by its absolute path.
                GeoPhoto geophoto = loader.getPhoto(file.getAbsolutePath());

                // add photo capture date/time
                Long timestamp = null;
                if (geophoto.getDateTime() != null) {
                    timestamp = DateFormatter.parseDate(geophoto.getDateTime(),
                                                              "yyyy:MM:dd HH:mm:ss");
                }
                // Timestamps that are null or zero are skipped, so an unparsed date cannot pull
                // the earliest time down to the epoch.
                if (timestamp != null && timestamp != 0) {
                    dates.add(timestamp);
                }

                // add photo capture location
                if (geophoto.getUserData() != null) {
                    // User coordinates take precedence, and sensor coordinates are read only when
                    // there is no user data. A zero latitude or longitude counts as absent, and
                    // each axis is checked on its own.
                    if (geophoto.getUserData().getLatitude() != 0) {
                        latitudes.add(geophoto.getUserData().getLatitude());
                    }

                    if (geophoto.getUserData().getLongitude() != 0) {
                        longitudes.add(geophoto.getUserData().getLongitude());
                    }
                } else if (geophoto.getSensorData() != null) {
                    if (geophoto.getSensorData().getLatitude() != 0) {
                        latitudes.add(geophoto.getSensorData().getLatitude());
                    }

                    if (geophoto.getSensorData().getLongitude() != 0) {
                        longitudes.add(geophoto.getSensorData().getLongitude());
                    }
                }
            }

            ++progress;
            if (progressNotifier != null) progressNotifier.onProgress(progress, targetProgress);
        }

        // select first and last capture dates; a bound without values stays null
        if (!dates.isEmpty()) {
            selection.setTimeFirst(Collections.min(dates));
            selection.setTimeLast(Collections.max(dates));
        }

        // select corners
        if (!latitudes.isEmpty()) {
            // The bounding box comes from the extremes. For example, latitudes 55.70, 55.95 and
            // 55.80 give a bottom of 55.70 and a top of 55.95. Longitudes likewise give left as
            // the smallest and right as the largest.
            selection.setBottomLat(Collections.min(latitudes));
            selection.setTopLat(Collections.max(latitudes));
        }
        if (!longitudes.isEmpty()) {
            selection.setLeftLong(Collections.min(longitudes));
            selection.setRightLong(Collections.max(longitudes));
        }

        return selection;
    }

    public static void deleteFile(File file) {
        try {
            // forceDelete also removes directories with their contents. Failures are printed and
            // not rethrown.
            org.apache.commons.io.FileUtils.forceDelete(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one file per name, in the same order, each resolved inside the project's photos
     * directory. The files need not exist: "a.jpg" becomes photos-dir/a.jpg.
     */
    public static File[] resolveFiles(String[] photoNames, File project) {
        File photosDirectory = FileUtils.getPhotosDirectory(project);
        int targetArrayIndex = 0;
        File[] files = new File[photoNames.length];

        for (String photoName: photoNames) {
            File geophoto = new File(photosDirectory, photoName);
            files[targetArrayIndex] = geophoto;
            ++targetArrayIndex;
        }

        return files;
    }

    public static Selection buildSelectionIfAny(ArrayList<String> geophotosPaths, ProgressNotifier progressNotifier) {
        Selection selection = null;

        // An empty list returns null before any loading or progress calls happen.
        if (geophotosPaths.size() != 0) {
            selection = SelectionUtils.buildSelection(geophotosPaths, progressNotifier);
        } else {
            return null;
        }

        List<String> names = new ArrayList<String>();
        for (String path: geophotosPaths) {
            File file = new File(path);
            if (file != null) {
                // Only bare file names are stored, so /x/photos/a.jpg keeps a.jpg, and
                // resolveFiles can later place it in a project's photos directory.
                names.add(file.getName());
            }
        }

        // The array is sized to the path count, which equals the number of names, so toArray fills
        // it in place.
        String[] photosNames = new String[geophotosPaths.size()];
        photosNames = names.toArray(photosNames);
        if (photosNames != null && photosNames.length > 0) {
            selection.setPhotosNames(photosNames);
        } else {
            selection = null;
        }
        return selection;
    }
}
