/*
 * Single callback receiving the chosen flash mode as a string.
 */
package ru.zalritia.geoscamera.camera;

public interface FlashModeListener {
	public void onFlashModeSelected(String mode);
}
