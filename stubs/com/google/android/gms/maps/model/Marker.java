// Stand-in for Google Play services' maps Marker, as the app calls it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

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

    /** A solid dot at the marker's point; its icon is not drawn. */
    public void draw(Canvas canvas, Projection projection) {
        Point point = projection.toScreenLocation(options.position);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.RED);
        paint.setAlpha(Math.round(255 * options.alpha));
        canvas.drawCircle(point.x, point.y, 10, paint);
    }
}
