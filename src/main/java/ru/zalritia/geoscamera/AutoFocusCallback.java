package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * Hands the focus result on to the camera controller.
 */
class AutoFocusCallback implements Camera.AutoFocusCallback {
	private final CameraActivity a;

	AutoFocusCallback(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		if (!a.paused) {
			a.cameraManager.onAutoFocus(success);
		}
	}
}
