package ru.zalritia.geoscamera.utils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;

/** Sorts file arrays in place; a null array is left as it is. */
public class FileSorter {

    private static final Comparator<File> BY_NAME = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return a.getName().compareToIgnoreCase(b.getName());
        }
    };

    private static final Comparator<File> BY_DATE = new Comparator<File>() {
        @Override
        public int compare(File a, File b) {
            return Long.compare(a.lastModified(), b.lastModified());
        }
    };

    /** By name, A to Z, ignoring case. Photo names are timestamps, so the last is the newest. */
    public static void sort(File[] files) {
        if (files != null) Arrays.sort(files, BY_NAME);
    }

    public static void sortByNameDescending(File[] files) {
        if (files != null) Arrays.sort(files, Collections.reverseOrder(BY_NAME));
    }

    /** Older first, by last modification time. */
    public static void sortByDateAscending(File[] files) {
        if (files != null) Arrays.sort(files, BY_DATE);
    }

    public static void sortByDateDescending(File[] files) {
        if (files != null) Arrays.sort(files, Collections.reverseOrder(BY_DATE));
    }
}
