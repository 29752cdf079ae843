package ru.zalritia.geoscamera.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text by SimpleDateFormat patterns, e.g. "yyyy:MM:dd HH:mm:ss" of the photo data. */
public class DateFormatter {

    public static String formatNow(String pattern) {
        return format(System.currentTimeMillis(), pattern);
    }

    public static String format(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    public static String format(long time) {
        return format(time, "yyyy:MM:dd HH:mm");
    }

    /** The time in milliseconds, or 0 when the text is null or does not match the pattern. */
    public static long parseDate(String text, String pattern) {
        if (text == null) return 0;
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
