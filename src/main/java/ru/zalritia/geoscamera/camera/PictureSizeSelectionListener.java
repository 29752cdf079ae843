package ru.zalritia.geoscamera.camera;

import android.hardware.Camera;

/**
 * Called by {@link PictureSizeDialog} with the picture size the user chose.
 */
public interface PictureSizeSelectionListener {
	public void onPictureSizeSelected(Camera.Size size);
}
