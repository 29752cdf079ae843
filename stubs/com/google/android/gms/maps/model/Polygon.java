// Stand-in for Google Play services' maps Polygon, as the app calls it.
package com.google.android.gms.maps.model;

public final class Polygon {
    final PolygonOptions options;
    float zIndex;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
