package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * The shutter callback of takePicture: the camera plays its own shutter sound.
 */
class ShutterCallback implements Camera.ShutterCallback {
	ShutterCallback(CameraActivity activity) {
	}

	@Override
	public void onShutter() {
	}
}
