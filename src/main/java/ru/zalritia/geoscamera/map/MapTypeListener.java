package ru.zalritia.geoscamera.map;

/**
 * Told the map type picked on a MapTypeButton: 0 normal, 1 hybrid, 2 satellite.
 */
public interface MapTypeListener {
    void onMapTypeSelected(int indexInMutuallyExclusiveGroup);
}
