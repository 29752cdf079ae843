/*
 * Receives the map area chosen in FilterMapFragment.
 */
package ru.zalritia.geoscamera.filters;

import com.google.android.gms.maps.model.LatLngBounds;

interface LatLngBoundsListener {
    void onBoundsSelected(LatLngBounds bounds);
}
