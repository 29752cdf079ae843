// Stand-in for Google Play services' maps Projection, as the app calls it.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

/** Screen pixels of the map view against coordinates, for the camera at the time it was made. */
public final class Projection {
    private final GoogleMap map;
    private final CameraPosition camera;

    Projection(GoogleMap map, CameraPosition camera) {
        this.map = map;
        this.camera = camera;
    }

    public LatLng fromScreenLocation(Point point) {
        return map.fromScreen(camera, point.x, point.y);
    }

    public Point toScreenLocation(LatLng location) {
        return map.toScreen(camera, location);
    }

    public VisibleRegion getVisibleRegion() {
        int width = map.getWidth();
        int height = map.getHeight();
        return new VisibleRegion(LatLngBounds.builder()
                .include(map.fromScreen(camera, 0, 0))
                .include(map.fromScreen(camera, width, 0))
                .include(map.fromScreen(camera, 0, height))
                .include(map.fromScreen(camera, width, height))
                .build());
    }
}
