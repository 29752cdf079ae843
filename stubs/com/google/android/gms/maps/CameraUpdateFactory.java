// Stand-in for Google Play services' maps CameraUpdateFactory, as the app calls it.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLng(final LatLng latLng) {
        return new CameraUpdate(map -> new CameraPosition(latLng, map.camera.zoom, map.camera.tilt, map.camera.bearing));
    }

    public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(latLng, zoom, map.camera.tilt, map.camera.bearing));
    }

    public static CameraUpdate zoomTo(final float zoom) {
        return new CameraUpdate(map -> new CameraPosition(map.camera.target, zoom, map.camera.tilt, map.camera.bearing));
    }

    public static CameraUpdate newCameraPosition(final CameraPosition position) {
        return new CameraUpdate(map -> position);
    }

    /** The bounds fitted into the map view less {@code padding} pixels on each side; needs a laid-out view. */
    public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
        return new CameraUpdate(map -> map.fit(bounds, padding));
    }

    /** Moves the centre of the view by the given pixels (positive: right and down). */
    public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
        return new CameraUpdate(map -> new CameraPosition(
                map.fromScreen(map.camera, map.getWidth() / 2.0 + xPixel, map.getHeight() / 2.0 + yPixel),
                map.camera.zoom, map.camera.tilt, map.camera.bearing));
    }
}
