package ru.zalritia.geoscamera.camera;

import android.hardware.Camera;

/**
 * Focus state machine between the shutter and the camera. In the auto and macro focus modes a
 * half-press focuses and a click during focusing waits for the focus result before the photo is
 * taken; in the other modes a click takes the photo at once.
 */
public class CameraController {

	private static final int IDLE = 0;
	private static final int FOCUSING = 1;
	/** The shutter was clicked while focusing: the photo is taken when the focus ends. */
	private static final int SNAP = 2;
	private static final int SUCCESS = 3;
	private static final int FAIL = 4;

	private Camera.Parameters parameters;
	private final ShutterListener listener;
	private int state = IDLE;

	public CameraController(Camera.Parameters parameters, ShutterListener listener) {
		this.parameters = parameters;
		this.listener = listener;
	}

	public void setParameters(Camera.Parameters parameters) {
		this.parameters = parameters;
	}

	private boolean needsAutoFocus() {
		String focusMode = parameters.getFocusMode();
		return Camera.Parameters.FOCUS_MODE_AUTO.equals(focusMode)
				|| Camera.Parameters.FOCUS_MODE_MACRO.equals(focusMode);
	}

	public void onShutterPressed() {
		if (needsAutoFocus() && state == IDLE) {
			listener.onAutoFocusRequested();
			state = FOCUSING;
		}
	}

	public void onShutterReleased() {
		if (needsAutoFocus() && (state == FOCUSING || state == SUCCESS || state == FAIL)) {
			listener.onAutoFocusCancelled();
			state = IDLE;
		}
	}

	public void onShutterClicked() {
		if (!needsAutoFocus() || state == IDLE || state == SUCCESS || state == FAIL) {
			listener.capturePhoto();
			state = IDLE;
		} else if (state == FOCUSING) {
			state = SNAP;
		}
	}

	public void onAutoFocus(boolean focused) {
		if (state == SNAP) {
			state = IDLE;
			listener.capturePhoto();
		} else if (state == FOCUSING) {
			state = focused ? SUCCESS : FAIL;
		}
	}

	public void onPreviewStarted() {
		state = IDLE;
	}

	public void onPreviewStopped() {
		state = IDLE;
	}

	public void onCameraReleased() {
		state = IDLE;
	}
}
