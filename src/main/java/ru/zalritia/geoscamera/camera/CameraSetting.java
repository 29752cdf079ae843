package ru.zalritia.geoscamera.camera;

/**
 * Настройки, показанные в {@link CameraSettingsDialog}.
 */
public enum CameraSetting {
	SETTING_PICTURE_SIZE, SETTING_FOCUS_MODE, SETTING_FLASH_MODE, SETTING_BURST_MODE, SETTING_SELF_TIMER, SETTING_AUTO_FILTERING
}
