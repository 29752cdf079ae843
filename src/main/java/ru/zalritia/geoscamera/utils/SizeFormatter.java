package ru.zalritia.geoscamera.utils;

import java.util.Locale;

/** Texts of file sizes and of areas. */
public class SizeFormatter {

    public static String format(long bytes) {
        if (bytes < 1024) return bytes + " B";
        if (bytes < 1024 * 1024) return String.format(Locale.US, "%.1f KB", bytes / 1024f);
        return String.format(Locale.US, "%.1f MB", bytes / (1024f * 1024f));
    }

    /** An area in square meters; from a square kilometer on in km². */
    public static String format(float squareMeters) {
        if (squareMeters < 1000000) return String.format(Locale.US, "%.0f m\u00B2", squareMeters);
        return String.format(Locale.US, "%.2f km\u00B2", squareMeters / 1000000);
    }
}
