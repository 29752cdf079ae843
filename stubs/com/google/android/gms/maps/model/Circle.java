// Stand-in for Google Play services' maps Circle, as the app calls it.
package com.google.android.gms.maps.model;

public final class Circle {
    final CircleOptions options;
    float zIndex;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }
}
