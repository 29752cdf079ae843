// Stand-in for Google Play services' maps Polyline, as the app calls it.
package com.google.android.gms.maps.model;

public final class Polyline {
    final PolylineOptions options;
    float zIndex;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
