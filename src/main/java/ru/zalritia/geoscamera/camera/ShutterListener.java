package ru.zalritia.geoscamera.camera;

/**
 * Receives the shutter button's half-press and click, and the focus and capture requests of
 * {@link CameraController}.
 */
public interface ShutterListener {

	/** The shutter button (or the focus key) was pressed or released. */
	public void onShutterPressChanged(boolean pressed);

	/** The shutter button (or the camera key) was clicked. */
	public void startCapture();

	public void onAutoFocusRequested();

	public void onAutoFocusCancelled();

	public boolean capturePhoto();

	public void resetFocusAndPreview();
}
