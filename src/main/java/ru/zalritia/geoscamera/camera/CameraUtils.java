/*
 * Helpers for the legacy android.hardware.Camera API that turn the sensor's mounting angle and
 * facing into capture rotation and preview orientation, choose a preview size that matches the
 * screen, and work out the field of view. getViewAngles takes the angles saved in AppPreferences
 * or, failing that, the camera's own. It orders them for the device type and orientation with
 * applyDeviceOrientation, then narrows them for the current zoom with computeViewAngles.
 * setPreviewSize picks a size with getOptimalPreviewSize and writes it to the camera only when it
 * differs from the current one.
 */
package ru.zalritia.geoscamera.camera;

import android.graphics.Point;
import android.hardware.Camera;
import android.hardware.Camera.Size;
import android.util.Log;

import java.util.List;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.utils.DeviceType;
import ru.zalritia.geoscamera.exception.IncorrectViewAnglesException;
import ru.zalritia.geoscamera.preferences.AppPreferences;

public class CameraUtils {

	private static final boolean D = App.DEBUG && false;

	/**
	 * A degrees value of -1 means the orientation is unknown and yields 0. For a back camera
	 * mounted at 90 with degrees 270 the result is (90 + 270) % 360 = 0. For a front camera at 270
	 * with degrees 90 it is (270 - 90 + 360) % 360 = 180.
	 */
	public static int getCameraRotation(int cameraId, int degrees) {
		int result = 0;
		if (degrees != -1) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);

			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                result = (info.orientation - degrees + 360) % 360;
			} else {
                result = (info.orientation + degrees) % 360;
			}
		}
		return result;
	}

	/**
	 * The front camera's preview is mirrored, so its summed angle is negated. For example, front
	 * 270 with degrees 90 gives 0, then (360 - 0) % 360 = 0. Back 90 with degrees 0 gives 90.
	 */
	public static int getDisplayOrientation(int degrees, int cameraId) {
		if (D) Log.v("CameraUtils", "getDisplayOrientation");

		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(cameraId, info);

	    int orientation;
	    if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
	       orientation = (info.orientation + degrees) % 360;
	       orientation = (360 - orientation) % 360;
	    } else {
	       orientation = (info.orientation - degrees + 360) % 360;
	    }
	    
	    if (D) Log.i("CameraUtils", "Orientation = " + orientation);
	    return orientation;
	}

	public static Size getOptimalPreviewSize(Camera.Parameters parameters,
			Point screenSize) {
		if (D) Log.v("CameraUtils", "getOptimalPreviewSize");

		Size choosenSize = null;
		List<Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			final double ASPECT_TOLERANCE = 0.001;
			// Taking the longer side as the width makes the target ratio the same in portrait and
			// landscape. For example, 1080x1920 gives 1920/1080 ≈ 1.7778, so 1280x720 passes the
			// 0.001 tolerance with a height difference of 360.
			int screenWidth = Math.max(screenSize.x, screenSize.y);
			int screenHeight = Math.min(screenSize.x, screenSize.y);
			double targetRatio = (double) screenWidth / screenHeight;
			if (D) Log.d("CameraUtils", "TargetRatio = " + targetRatio);

			double minDiff = Double.MAX_VALUE;
			for (Size size : sizes) {
				if (D) Log.d("CameraUtils", "Candidate preview size: width = "
						+ size.width + "; height = " + size.height);

				double ratio = (double) size.width / size.height;
				if (D) Log.d("CameraUtils", "Candidate ratio = " + ratio);

				if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
					continue;

				// The strict < keeps the first of several sizes whose heights are equally close.
				if (Math.abs(size.height - screenHeight) < minDiff) {
					choosenSize = size;
					if (D) Log.d("CameraUtils", "Min diff = " + minDiff);

					minDiff = Math.abs(size.height - screenHeight);
				}
			}

			// No size had the screen's ratio, so the closest height is taken regardless of shape.
			// An empty size list leaves the result null.
			if (choosenSize == null) {
				if (D) Log.w("CameraUtils", "No preview size match the aspect ratio");

				minDiff = Double.MAX_VALUE;
				for (Size size : sizes) {
					if (Math.abs(size.height - screenHeight) < minDiff) {
						choosenSize = size;
						minDiff = Math.abs(size.height - screenHeight);
					}
				}
			}

			if (D) Log.d("CameraUtils", "Optimal size: width = "
					+ choosenSize.width + "; height = " + choosenSize.height);
		}

		return choosenSize;
	}

	// Scales the view angles to the current zoom level
	private static void computeViewAngles(float H, float V,
			Camera.Parameters parameters, float[] p) {
		// At zoom index 0 the array is left as it is. Zoom ratios come in hundredths, so 200
		// becomes 2.0. F cancels out, so each angle becomes 2·atan(tan(angle/2)/Z); for example,
		// 60° at Z = 2 becomes 2·atan(0.2887) ≈ 32.2°.
		if (parameters.getZoom() != 0) {
			float F = parameters.getFocalLength();
			float Z = parameters.getZoomRatios().get(parameters.getZoom())
					.intValue();
			Z /= 100.0f;
			float zoomedF = F * Z;

			float h = F * 2 * (float) Math.tan(Math.toRadians(H) / 2);
			float v = F * 2 * (float) Math.tan(Math.toRadians(V) / 2);

			float horizontalAngle = (float) Math.toDegrees(2 * (float) Math
					.atan((h / 2) / zoomedF));
			float verticalAngle = (float) Math.toDegrees(2 * (float) Math
					.atan((v / 2) / zoomedF));

			p[0] = horizontalAngle;
			p[1] = verticalAngle;
		}
	}

	/**
	 * A smartphone at 0 or 180 swaps the horizontal and vertical angles, while a tablet swaps them
	 * at 90 or 270. Any other orientation value leaves p unchanged.
	 */
	private static void applyDeviceOrientation(float HorizontalAngle,
			float VerticalAngle, DeviceType deviceType, int deviceOrientation,
			float[] p) {
		switch (deviceType) {
		case SMARTPHONE: {
			switch (deviceOrientation) {
			case 0:
			case 180: {
				p[0] = VerticalAngle;
				p[1] = HorizontalAngle;
				break;
			}
			case 90:
			case 270: {
				p[0] = HorizontalAngle;
				p[1] = VerticalAngle;
				break;
			}
			}
			break;
		}
		case TABLET: {
			switch (deviceOrientation) {
			case 0:
			case 180: {
				p[0] = HorizontalAngle;
				p[1] = VerticalAngle;
				break;
			}
			case 90:
			case 270: {
				p[0] = VerticalAngle;
				p[1] = HorizontalAngle;
				break;
			}
			}
			break;
		}
		}
	}

	public static void setPreviewSize(Camera.Parameters parameters,
			Camera camera, Point display) {
		if (D) Log.v("CameraUtils", "setPreviewSize");

		Size size = CameraUtils.getOptimalPreviewSize(parameters, display);
		if (!parameters.getPreviewSize().equals(size)) {
			parameters.setPreviewSize(size.width, size.height);
			camera.setParameters(parameters);
			camera.getParameters();
		}
	}

	/**
	 * p must hold at least two elements; it is first filled from preferences and then overwritten
	 * with the result. Saved angles are used only when both are positive. Camera-reported angles
	 * are accepted only when both are under 180 and differ from each other; otherwise
	 * IncorrectViewAnglesException is thrown.
	 */
	public static void getViewAngles(Camera.Parameters parameters,
			DeviceType deviceType, int deviceOrientation, float[] p)
			throws IncorrectViewAnglesException {
		// Saved angles
		AppPreferences.loadViewAngles(p);
		float HorizontalAngle = p[0];
		float VerticalAngle = p[1];

		// Use the saved angles if present, otherwise the camera's own
		if (HorizontalAngle > 0 && VerticalAngle > 0) {
			applyDeviceOrientation(HorizontalAngle, VerticalAngle, deviceType,
					deviceOrientation, p);
			computeViewAngles(p[0], p[1], parameters, p);
		} else {
			HorizontalAngle = parameters.getHorizontalViewAngle();
			VerticalAngle = parameters.getVerticalViewAngle();

			if (HorizontalAngle < 180 && VerticalAngle < 180
					&& HorizontalAngle != VerticalAngle) {
				applyDeviceOrientation(HorizontalAngle, VerticalAngle,
						deviceType, deviceOrientation, p);
				computeViewAngles(p[0], p[1], parameters, p);
			} else {
				throw new IncorrectViewAnglesException();
			}
		}
	}
}
