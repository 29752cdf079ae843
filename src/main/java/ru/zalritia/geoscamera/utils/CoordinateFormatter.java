/*
 * Turns position and orientation numbers into display text, always using Locale.US so the decimal
 * separator is a dot whatever the device locale. Coordinates get six decimals, while altitude,
 * azimuth, pitch, roll and zoom get one. formatAngle trims trailing zeros instead, and the two
 * view-angle methods delegate to it.
 */
package ru.zalritia.geoscamera.utils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** Texts of the position and orientation values, e.g. "55.755800° ±5 m", "120.5°", "2.0x". */
public class CoordinateFormatter {

    public static String formatLatitude(double latitude) {
        return String.format(Locale.US, "%.6f\u00B0", latitude);
    }

    /** An accuracy of 0 or less is not shown. */
    public static String formatLatitude(double latitude, float accuracy) {
        // For example, 55.7558 with accuracy 4.6 gives "55.755800° ±5 m", and accuracy 0 gives
        // "55.755800°".
        return formatLatitude(latitude) + formatAccuracy(accuracy);
    }

    public static String formatLongitude(double longitude) {
        return String.format(Locale.US, "%.6f\u00B0", longitude);
    }

    public static String formatLongitude(double longitude, float accuracy) {
        return formatLongitude(longitude) + formatAccuracy(accuracy);
    }

    public static String formatAltitude(double altitude) {
        return String.format(Locale.US, "%.1f m", altitude);
    }

    public static String formatAzimuth(float azimuth) {
        return String.format(Locale.US, "%.1f\u00B0", azimuth);
    }

    public static String formatPitch(float pitch) {
        return String.format(Locale.US, "%.1f\u00B0", pitch);
    }

    public static String formatRoll(float roll) {
        return String.format(Locale.US, "%.1f\u00B0", roll);
    }

    public static String formatZoom(float zoom) {
        return String.format(Locale.US, "%.1fx", zoom);
    }

    public static String formatSatellites(int satellites) {
        return Integer.toString(satellites);
    }

    /** "60°"; a dash for an angle that is not known (0 or less). */
    public static String formatAngle(float angle) {
        if (angle <= 0) return "\u2014";
        // For example, 60.0 gives "60°" and 45.678 gives "45.68°", using DecimalFormat's default
        // half-even rounding.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(angle) + "\u00B0";
    }

    public static String formatHorizontalViewAngle(float angle) {
        return formatAngle(angle);
    }

    public static String formatVerticalViewAngle(float angle) {
        return formatAngle(angle);
    }

    private static String formatAccuracy(float accuracy) {
        // %.0f rounds to whole metres, so 4.6 shows as 5. The leading space separates the accuracy
        // from the coordinate.
        return accuracy > 0 ? String.format(Locale.US, " \u00B1%.0f m", accuracy) : "";
    }
}
