package ru.zalritia.geoscamera.geophoto;

/**
 * Viewer modes: NORMAL shows the photo's data, EDIT_DATA lets the user set position and azimuth.
 */
enum ViewMode {
    NORMAL, EDIT_DATA
}
