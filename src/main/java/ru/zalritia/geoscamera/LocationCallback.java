/*
 * On each location update, copies latitude, longitude, altitude and accuracy into the camera
 * screen's geospatial data, then rewrites the three coordinate readouts from that stored data.
 */
package ru.zalritia.geoscamera;

import android.location.Location;

import ru.zalritia.geoscamera.utils.CoordinateFormatter;

/**
 * Keeps each new location in the camera screen's data and readouts.
 */
class LocationCallback implements ru.zalritia.geoscamera.helpers.LocationCallback {
	private final CameraActivity activity;

	LocationCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLocationChanged(Location location) {
		activity.geoSpatialData.setLatitude(location.getLatitude());
		activity.geoSpatialData.setLongitude(location.getLongitude());
		activity.geoSpatialData.setAltitude(location.getAltitude());
		activity.geoSpatialData.setLocationAccuracy(location.getAccuracy());
		// Accuracy goes to the latitude and longitude formatters together with the coordinate;
		// altitude is formatted on its own.
		activity.latitudeText.setText(CoordinateFormatter.formatLatitude(activity.geoSpatialData.getLatitude(), activity.geoSpatialData.getLocationAccuracy()));
		activity.longitudeText.setText(CoordinateFormatter.formatLongitude(activity.geoSpatialData.getLongitude(), activity.geoSpatialData.getLocationAccuracy()));
		activity.altitudeText.setText(CoordinateFormatter.formatAltitude(activity.geoSpatialData.getAltitude()));
	}

	@Override
	public void onConnectionFailed(int errorCode) {
	}
}
