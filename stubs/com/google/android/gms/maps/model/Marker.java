// Stand-in for Google Play services' maps Marker, as the app calls it.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Object> shapes;
    final MarkerOptions options;

    /** A marker made from the options and kept in the map's shapes until removed. */
    public Marker(List<Object> shapes, MarkerOptions options) {
        this.shapes = shapes;
        this.options = options;
    }

    public void remove() {
        shapes.remove(this);
    }
}
