/*
 * Single callback receiving the chosen focus mode as a string.
 */
package ru.zalritia.geoscamera.camera;

public interface FocusModeListener {
	public void onFocusModeSelected(String mode);
}
