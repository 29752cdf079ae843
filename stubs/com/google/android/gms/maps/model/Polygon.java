// Stand-in for Google Play services' maps Polygon, as the app calls it.
package com.google.android.gms.maps.model;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;

import com.google.android.gms.maps.Projection;

import java.util.List;

public final class Polygon {
    final PolygonOptions options;
    float zIndex;

    public Polygon(PolygonOptions options) {
        this.options = options;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public void draw(Canvas canvas, Projection projection) {
        paint(canvas, path(options.points, projection, true), options.fillColor, options.strokeColor, options.strokeWidth);
    }

    /** The points joined by straight lines on the screen. */
    static Path path(List<LatLng> points, Projection projection, boolean closed) {
        Path path = new Path();
        for (LatLng point : points) {
            Point p = projection.toScreenLocation(point);
            if (path.isEmpty()) path.moveTo(p.x, p.y); else path.lineTo(p.x, p.y);
        }
        if (closed) path.close();
        return path;
    }

    /** Fills the path with one colour, then strokes it with another. */
    static void paint(Canvas canvas, Path path, int fill, int stroke, float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(fill);
        canvas.drawPath(path, paint);
        paint.setColor(stroke);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);
        canvas.drawPath(path, paint);
    }
}
