package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * Hands the focus result on to the camera controller.
 */
class AutoFocusCallback implements Camera.AutoFocusCallback {
	private final CameraActivity activity;

	AutoFocusCallback(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (!activity.paused) {
			activity.cameraController.onAutoFocus(success);
		}
	}
}
