// Stand-in for Google Play services' maps VisibleRegion, as the app calls it.
package com.google.android.gms.maps.model;

public final class VisibleRegion {
    /** The smallest bounds holding the four corners of the map view. */
    public final LatLngBounds latLngBounds;

    public VisibleRegion(LatLngBounds latLngBounds) {
        this.latLngBounds = latLngBounds;
    }
}
