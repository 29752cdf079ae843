/*
 * Each method carries one setting's new value; burst mode and self-timer pass an enabled flag
 * together with their count or their delay in seconds.
 */
package ru.zalritia.geoscamera.camera;

import android.hardware.Camera;

/**
 * Слушатель изменения настроек камеры в {@link CameraSettingsDialog}.
 */
public interface CameraSettingsListener {
	public void onPictureSizeChanged(Camera.Size size);
	public void onFocusModeChanged(String mode);
	public void onAutoFilteringChanged(boolean enabled);
	public void onBurstModeChanged(boolean enabled, int burstCount);
	public void onFlashModeChanged(String mode);
	public void onSelfTimerChanged(boolean enabled, int delaySeconds);
}
