package ru.zalritia.geoscamera.geophoto;

/**
 * The record the viewer's map is centred on.
 */
enum GeoDataSource {
    SENSOR, USER
}
