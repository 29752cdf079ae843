package ru.zalritia.geoscamera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the camera screen's UI updates on the main thread.
 */
class CameraHandler extends Handler {
	private final CameraActivity activity;

	CameraHandler(CameraActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case CameraActivity.UPDATE_CAPTURE_MODES:
			activity.updateStorageLabel();
			break;
		}
	}
}
