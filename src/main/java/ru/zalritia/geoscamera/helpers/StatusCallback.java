package ru.zalritia.geoscamera.helpers;

/**
 * Receives the GPS status as the GpsStatus.GPS_EVENT_* codes, and the number of satellites used in
 * the fix before each GPS_EVENT_SATELLITE_STATUS.
 */
public interface StatusCallback {
	public void onGpsStatusChanged(int event);
	public void setSatellitesNumber(int satellitesNumber);
}
