package ru.zalritia.geoscamera;

/**
 * Steps the zoom while a zoom button is held, every 100 ms.
 */
class ZoomRepeatTask implements Runnable {
	private final CameraActivity activity;

	ZoomRepeatTask(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.zoomInHeld) {
			activity.zoomIn();
		} else if (activity.zoomOutHeld) {
			activity.zoomOut();
		}
		if (activity.zoomInHeld || activity.zoomOutHeld) {
			activity.handler.postDelayed(this, 100);
		}
	}
}
