package ru.zalritia.geoscamera.camera;

/**
 * Оповещается о каждой снятой фотке серии и о завершении серии.
 */
public interface BurstModeFinishedListener {
	public void onBurstFinished();
	public void onBurstPhotoTaken();
}
