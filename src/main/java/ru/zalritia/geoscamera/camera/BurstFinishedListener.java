/*
 * Single callback for the end of a photo burst.
 */
package ru.zalritia.geoscamera.camera;

public interface BurstFinishedListener {
	public void onBurstFinished();
}
