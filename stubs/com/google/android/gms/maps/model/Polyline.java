// Stand-in for Google Play services' maps Polyline, as the app calls it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;

import com.google.android.gms.maps.Projection;

public final class Polyline {
    final PolylineOptions options;
    float zIndex;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void draw(Canvas canvas, Projection projection) {
        Polygon.paint(canvas, Polygon.path(options.points, projection, false), 0, options.color, options.width);
    }
}
