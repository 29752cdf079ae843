package ru.zalritia.geoscamera;

import ru.zalritia.geoscamera.helpers.OrientationListener;
import ru.zalritia.geoscamera.helpers.OrientationManager;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;

/**
 * Keeps the device rotation for the photo's rotation, and the azimuth, pitch and roll in the
 * camera screen's data and readouts.
 */
class SensorCallback implements OrientationListener {
	private final CameraActivity a;

	SensorCallback(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onRotationChanged(int rotation) {
		if (rotation != -1) {
			a.orientation = OrientationManager.smoothRotation(rotation, a.orientation);
		}
	}

	@Override
	public void onAnglesChanged(float[] angles) {
		a.geoSpatialData.setAzimuth(angles[0]);
		a.geoSpatialData.setPitch(angles[1]);
		a.geoSpatialData.setRoll(angles[2]);
		a.azimuthText.setText(CoordinateFormatter.formatAzimuth(angles[0]));
		a.pitchText.setText(CoordinateFormatter.formatPitch(angles[1]));
		a.rollText.setText(CoordinateFormatter.formatRoll(angles[2]));
	}
}
