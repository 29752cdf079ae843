package ru.zalritia.geoscamera;

/**
 * Steps the zoom while a zoom button is held, every 100 ms.
 */
class ZoomRepeatTask implements Runnable {
	private final CameraActivity a;

	ZoomRepeatTask(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void run() {
		if (a.zoomInHeld) {
			a.zoomIn();
		} else if (a.zoomOutHeld) {
			a.zoomOut();
		}
		if (a.zoomInHeld || a.zoomOutHeld) {
			a.handler.postDelayed(this, 100);
		}
	}
}
