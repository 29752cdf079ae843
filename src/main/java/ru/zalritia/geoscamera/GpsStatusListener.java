/*
 * Tracks the last GPS start, stop or first-fix event and reflects it in the camera screen's GPS
 * icon. The satellite count is stored on setSatellitesNumber and shown on each satellite-status
 * event, but only while the state is first-fix.
 */
package ru.zalritia.geoscamera;

import android.location.GpsStatus;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.helpers.StatusCallback;

/**
 * Shows the GPS state (off, searching, fixed) and, after the first fix, the number of satellites
 * used in the fix.
 */
class GpsStatusListener implements StatusCallback {
	private final CameraActivity activity;
	/**
	 * This starts as stopped, so the off icon applies until a start event arrives.
	 */
	private int status = GpsStatus.GPS_EVENT_STOPPED;

	GpsStatusListener(CameraActivity activity) {
		this.activity = activity;
	}

	int getStatus() {
		return status;
	}

	void updateStatusView(int status) {
		switch (status) {
		case GpsStatus.GPS_EVENT_STARTED:
			activity.gpsStateView.setImageResource(R.drawable.ic_gps_searching);
			break;
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			activity.gpsStateView.setImageResource(R.drawable.ic_gps_fixed);
			break;
		// Stopped and any unknown value both show the off icon.
		default:
			activity.gpsStateView.setImageResource(R.drawable.ic_gps_off);
			break;
		}
	}

	@Override
	public void setSatellitesNumber(int satellitesNumber) {
		activity.geoSpatialData.setSatellitesNumber(satellitesNumber);
	}

	@Override
	public void onGpsStatusChanged(int event) {
		switch (event) {
		case GpsStatus.GPS_EVENT_STARTED:
		// A stop or restart leaves first-fix, which freezes the satellite text at its last value.
		case GpsStatus.GPS_EVENT_STOPPED:
		case GpsStatus.GPS_EVENT_FIRST_FIX:
			status = event;
			updateStatusView(status);
			break;
		case GpsStatus.GPS_EVENT_SATELLITE_STATUS:
			// The count shown is the one last stored through setSatellitesNumber, not one read
			// from the event.
			if (status == GpsStatus.GPS_EVENT_FIRST_FIX) {
				activity.satellitesText.setText(Integer.toString(activity.geoSpatialData.getSatellitesNumber()));
			}
			break;
		}
	}
}
