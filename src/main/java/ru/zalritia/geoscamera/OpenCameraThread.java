package ru.zalritia.geoscamera;

import android.hardware.Camera;

import ru.zalritia.geoscamera.camera.CameraUtils;
import ru.zalritia.geoscamera.utils.DeviceInfo;

/**
 * Opens the camera off the main thread, restores the saved picture size, focus and flash modes,
 * and starts the preview, which waits for the preview surface.
 */
class OpenCameraThread extends Thread {
	private final CameraActivity activity;
	private volatile boolean cancelled;

	OpenCameraThread(CameraActivity activity) {
		this.activity = activity;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		Camera camera = activity.openCamera();
		if (camera == null) {
			return;
		}
		Camera.Parameters parameters = camera.getParameters();
		activity.cameraParameters = parameters;
		activity.restoreCameraSettings();
		CameraUtils.setPreviewSize(parameters, camera, DeviceInfo.getScreenSize(activity));
		camera.setParameters(parameters);
		camera.setDisplayOrientation(CameraUtils.getDisplayOrientation(DeviceInfo.getDisplayRotation(activity), 0));

		activity.ensureCameraController();
		activity.cameraController.setParameters(parameters);
		activity.camera = camera;

		activity.updateCaptureModes();
		if (!cancelled) {
			activity.startPreview();
		}
		activity.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!activity.paused) {
					activity.updateViewAngles();
				}
			}
		});
	}
}
