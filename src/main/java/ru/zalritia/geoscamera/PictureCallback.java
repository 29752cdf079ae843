package ru.zalritia.geoscamera;

import android.hardware.Camera;

/**
 * The shutter callback of takePicture: the camera plays its own shutter sound.
 */
class PictureCallback implements Camera.ShutterCallback {
	PictureCallback(CameraActivity activity) {
	}

	@Override
	public void onShutter() {
	}
}
