package ru.zalritia.geoscamera.report;

/**
 * Paper size; the form offers the choice only for albums.
 */
public enum PageFormat {
    A4, A3
}
