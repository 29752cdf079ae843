package ru.zalritia.geoscamera.geophoto;

/**
 * Turns the user marker one degree per step while a rotate button is held.
 */
class RepeatRotateRunnable implements Runnable {
	final AzimuthController controller;

	RepeatRotateRunnable(AzimuthController controller) {
		this.controller = controller;
	}

	@Override
	public void run() {
		if (controller.rotatingLeft) {
			controller.setAzimuth(controller.azimuth - 1);
			controller.handler.postDelayed(this, controller.repeatDelay);
		} else if (controller.rotatingRight) {
			controller.setAzimuth(controller.azimuth + 1);
			controller.handler.postDelayed(this, controller.repeatDelay);
		}
	}
}
