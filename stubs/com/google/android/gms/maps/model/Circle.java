// Stand-in for Google Play services' maps Circle, as the app calls it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

public final class Circle {
    final CircleOptions options;
    float zIndex;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    /** Fill and outline, the radius measured from the centre to the point that far north of it. */
    public void draw(Canvas canvas, Projection projection) {
        Point c = projection.toScreenLocation(options.center);
        Point n = projection.toScreenLocation(new LatLng(
                options.center.latitude + Math.toDegrees(options.radius / 6371009), options.center.longitude));
        Path path = new Path();
        path.addCircle(c.x, c.y, (float) Math.hypot(n.x - c.x, n.y - c.y), Path.Direction.CW);
        Polygon.paint(canvas, path, options.fillColor, options.strokeColor, options.strokeWidth);
    }
}
