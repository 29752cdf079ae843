/*
 * Single callback receiving the chosen burst value as an int.
 */
package ru.zalritia.geoscamera.camera;

public interface BurstModeSelectionListener {
	public void onBurstModeSelected(int value);
}
