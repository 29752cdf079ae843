package ru.zalritia.geoscamera.helpers;

import android.location.Location;

/**
 * Receives the locations found by {@link CoordinatesManager}, and the error code when the location
 * client cannot connect.
 */
public interface LocationCallback {
	public void onLocationChanged(Location location);
	public void onConnectionFailed(int errorCode);
}
