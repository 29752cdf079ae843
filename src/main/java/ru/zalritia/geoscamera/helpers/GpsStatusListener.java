package ru.zalritia.geoscamera.helpers;

import android.location.GnssStatus;
import android.location.GpsStatus;

/**
 * Hands the GNSS status on to the owner's StatusCallback as the GpsStatus.GPS_EVENT_* codes, with
 * the number of satellites used in the fix.
 */
class GpsStatusListener extends GnssStatus.Callback {
	private final CoordinatesManager owner;

	GpsStatusListener(CoordinatesManager owner) {
		this.owner = owner;
	}

	@Override
	public void onStarted() {
		owner.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STARTED);
	}

	@Override
	public void onStopped() {
		owner.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_STOPPED);
	}

	@Override
	public void onFirstFix(int ttffMillis) {
		owner.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_FIRST_FIX);
	}

	@Override
	public void onSatelliteStatusChanged(GnssStatus status) {
		int used = 0;
		for (int i = 0; i < status.getSatelliteCount(); i++) {
			if (status.usedInFix(i)) {
				used++;
			}
		}
		owner.listener.setSatellitesNumber(used);
		owner.listener.onGpsStatusChanged(GpsStatus.GPS_EVENT_SATELLITE_STATUS);
	}
}
