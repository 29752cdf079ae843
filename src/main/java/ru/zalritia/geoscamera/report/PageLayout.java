package ru.zalritia.geoscamera.report;

/**
 * The report type chosen on the form: portrait and landscape A4 pages, or an album.
 */
public enum PageLayout {
    PORTRAIT, LANDSCAPE, ALBUM
}
