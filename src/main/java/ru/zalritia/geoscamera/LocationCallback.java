package ru.zalritia.geoscamera;

import android.location.Location;

import ru.zalritia.geoscamera.utils.CoordinateFormatter;

/**
 * Keeps each new location in the camera screen's data and readouts.
 */
class LocationCallback implements ru.zalritia.geoscamera.helpers.LocationCallback {
	private final CameraActivity a;

	LocationCallback(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onLocationChanged(Location location) {
		a.geoSpatialData.setLatitude(location.getLatitude());
		a.geoSpatialData.setLongitude(location.getLongitude());
		a.geoSpatialData.setAltitude(location.getAltitude());
		a.geoSpatialData.setLocationAccuracy(location.getAccuracy());
		a.latitudeText.setText(CoordinateFormatter.formatLatitude(a.geoSpatialData.getLatitude(), a.geoSpatialData.getLocationAccuracy()));
		a.longitudeText.setText(CoordinateFormatter.formatLongitude(a.geoSpatialData.getLongitude(), a.geoSpatialData.getLocationAccuracy()));
		a.altitudeText.setText(CoordinateFormatter.formatAltitude(a.geoSpatialData.getAltitude()));
	}

	@Override
	public void onConnectionFailed(int errorCode) {
	}
}
