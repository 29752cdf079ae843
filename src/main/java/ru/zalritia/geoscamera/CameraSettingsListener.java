package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * Applies the changes of the camera settings dialog: the dialog has already edited
 * a.cameraParameters, so they are pushed to the camera; the capture modes are re-read from the
 * preferences.
 */
class CameraSettingsListener implements ru.zalritia.geoscamera.camera.CameraSettingsListener {
	private final CameraActivity a;

	CameraSettingsListener(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onPictureSizeChanged(Camera.Size size) {
		a.camera.setParameters(a.cameraParameters);
	}

	@Override
	public void onFocusModeChanged(String mode) {
		a.camera.setParameters(a.cameraParameters);
	}

	@Override
	public void onFlashModeChanged(String mode) {
		a.camera.setParameters(a.cameraParameters);
	}

	@Override
	public void onAutoFilteringChanged(boolean enabled) {
		a.updateCaptureModes();
	}

	@Override
	public void onBurstModeChanged(boolean enabled, int burstCount) {
		a.updateCaptureModes();
	}

	@Override
	public void onSelfTimerChanged(boolean enabled, int delaySeconds) {
		a.updateCaptureModes();
	}
}
