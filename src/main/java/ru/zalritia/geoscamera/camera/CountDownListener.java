package ru.zalritia.geoscamera.camera;

/**
 * Оповещается о завершении обратного отсчета таймера задержки.
 */
public interface CountDownListener {
	public void onCountDownFinished();
}
