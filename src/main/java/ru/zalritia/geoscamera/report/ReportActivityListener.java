package ru.zalritia.geoscamera.report;

/**
 * Lets the current wizard step take the Back press before ReportActivity handles it.
 */
public interface ReportActivityListener {

    /**
     * @return true when the press was handled and the activity must do nothing more.
     */
    boolean onBackPressed();
}
