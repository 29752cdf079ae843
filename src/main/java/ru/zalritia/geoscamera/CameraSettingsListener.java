package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * Applies the changes of the camera settings dialog: the dialog has already edited
 * activity.cameraParameters, so they are pushed to the camera; the capture modes are re-read from the
 * preferences.
 */
class CameraSettingsListener implements ru.zalritia.geoscamera.camera.CameraSettingsListener {
	private final CameraActivity activity;

	CameraSettingsListener(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPictureSizeChanged(Camera.Size size) {
		activity.camera.setParameters(activity.cameraParameters);
	}

	@Override
	public void onFocusModeChanged(String mode) {
		activity.camera.setParameters(activity.cameraParameters);
	}

	@Override
	public void onFlashModeChanged(String mode) {
		activity.camera.setParameters(activity.cameraParameters);
	}

	@Override
	public void onAutoFilteringChanged(boolean enabled) {
		activity.updateCaptureModes();
	}

	@Override
	public void onBurstModeChanged(boolean enabled, int burstCount) {
		activity.updateCaptureModes();
	}

	@Override
	public void onSelfTimerChanged(boolean enabled, int delaySeconds) {
		activity.updateCaptureModes();
	}
}
