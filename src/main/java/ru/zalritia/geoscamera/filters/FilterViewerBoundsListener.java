/*
 * Copies a rectangle chosen on the map into the activity's filter as its west, north, east and
 * south edges, then recomputes the centre. After that it rebuilds the map, leaves selection mode
 * and asks for the options menu to be rebuilt.
 */
package ru.zalritia.geoscamera.filters;

import com.google.android.gms.maps.model.LatLngBounds;

class FilterViewerBoundsListener implements LatLngBoundsListener {
    final FilterViewerActivity activity;

    FilterViewerBoundsListener(FilterViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBoundsSelected(LatLngBounds bounds) {
        double west = bounds.southwest.longitude;
        activity.filter.setLeftLong(west);

        double north = bounds.northeast.latitude;
        activity.filter.setTopLat(north);

        double east = bounds.northeast.longitude;
        activity.filter.setRightLong(east);

        double south = bounds.southwest.latitude;
        activity.filter.setBottomLat(south);

        // Called only after all four edges are stored.
        activity.filter.setCenter();

        activity.googleMap.clear();

        activity.setupMap();
        // Both flags are set before invalidateOptionsMenu, so the rebuilt menu sees the new state.
        activity.mapSelectionShown = false;
        activity.optionsMenuReady = true;

        activity.invalidateOptionsMenu();
    }
}
