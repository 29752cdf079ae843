package ru.zalritia.geoscamera.helpers;

import android.location.Location;
import android.location.LocationListener;

/**
 * Hands the plain GPS provider's locations on to the owner, like those of the location client.
 */
class GpsLocationListener implements LocationListener {
	private final CoordinatesManager owner;

	GpsLocationListener(CoordinatesManager owner) {
		this.owner = owner;
	}

	@Override
	public void onLocationChanged(Location location) {
		owner.onLocationChanged(location);
	}
}
