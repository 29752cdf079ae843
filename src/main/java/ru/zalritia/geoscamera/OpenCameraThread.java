package ru.zalritia.geoscamera;

import android.hardware.Camera;

import ru.zalritia.geoscamera.camera.CameraUtils;
import ru.zalritia.geoscamera.utils.DeviceInfo;

/**
 * Opens the camera off the main thread, restores the saved picture size, focus and flash modes,
 * and starts the preview, which waits for the preview surface.
 */
class OpenCameraThread extends Thread {
	private final CameraActivity a;
	private volatile boolean cancelled;

	OpenCameraThread(CameraActivity a) {
		this.a = a;
	}

	void cancel() {
		cancelled = true;
	}

	@Override
	public void run() {
		Camera c = a.openCamera();
		if (c == null) {
			return;
		}
		Camera.Parameters p = c.getParameters();
		a.cameraParameters = p;
		a.restoreCameraSettings();
		CameraUtils.setPreviewSize(p, c, DeviceInfo.getScreenSize(a));
		c.setParameters(p);
		c.setDisplayOrientation(CameraUtils.getDisplayOrientation(DeviceInfo.getDisplayRotation(a), 0));

		a.ensureCameraController();
		a.cameraManager.setParameters(p);
		a.camera = c;

		a.updateCaptureModes();
		if (!cancelled) {
			a.startPreview();
		}
		a.handler.post(new Runnable() {
			@Override
			public void run() {
				if (!a.paused) {
					a.updateViewAngles();
				}
			}
		});
	}
}
