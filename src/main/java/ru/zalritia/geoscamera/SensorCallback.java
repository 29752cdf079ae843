package ru.zalritia.geoscamera;

import ru.zalritia.geoscamera.helpers.OrientationListener;
import ru.zalritia.geoscamera.helpers.OrientationManager;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;

/**
 * Keeps the device rotation for the photo's rotation, and the azimuth, pitch and roll in the
 * camera screen's data and readouts.
 */
class SensorCallback implements OrientationListener {
	private final CameraActivity activity;

	SensorCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRotationChanged(int rotation) {
		if (rotation != -1) {
			activity.orientation = OrientationManager.smoothRotation(rotation, activity.orientation);
		}
	}

	@Override
	public void onAnglesChanged(float[] angles) {
		activity.geoSpatialData.setAzimuth(angles[0]);
		activity.geoSpatialData.setPitch(angles[1]);
		activity.geoSpatialData.setRoll(angles[2]);
		activity.azimuthText.setText(CoordinateFormatter.formatAzimuth(angles[0]));
		activity.pitchText.setText(CoordinateFormatter.formatPitch(angles[1]));
		activity.rollText.setText(CoordinateFormatter.formatRoll(angles[2]));
	}
}
