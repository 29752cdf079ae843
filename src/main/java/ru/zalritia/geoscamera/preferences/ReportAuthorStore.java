/*
 * Reads and writes the "report_author" string in the default preferences; ReportActivity reads the
 * same key to prefill a new report's author.
 */
package ru.zalritia.geoscamera.preferences;

/** The report author of the settings screen. */
public class ReportAuthorStore {

    public static String getReportAuthor() {
        return AppPreferences.getPreferences().getString("report_author", null);
    }

    public static void setReportAuthor(String author) {
        AppPreferences.getPreferences().edit().putString("report_author", author).commit();
    }
}
