/*
 * Callbacks from OrientationManager: the device rotation angle, and the azimuth, pitch and roll in
 * degrees.
 */
package ru.zalritia.geoscamera.helpers;

public interface OrientationListener {
	public void onRotationChanged(int rotation);
	public void onAnglesChanged(float[] angles);
}
