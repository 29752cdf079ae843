/*
 * Turns rotation-vector sensor events into azimuth, pitch and roll in degrees, with the azimuth
 * mapped into 0 to 360, and sends them to the listener. Before the angles are read, the axes are
 * remapped differently for smartphones and tablets. A DeviceOrientationListener runs alongside,
 * reading the package-visible listener field to pass on the raw device rotation. start() and
 * stop() register and unregister both sources together. The context must be an Activity, because
 * the constructor casts it.
 */
package ru.zalritia.geoscamera.helpers;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.ExifInterface;

import ru.zalritia.geoscamera.utils.DeviceInfo;
import ru.zalritia.geoscamera.utils.DeviceType;

/**
 *	Usage:
 *		1) Create this instance
 *		2) Call orientationManager.start() when you want to listen to an orientation
 *		3) Call orientationManager.stop() to stop listen
 *		4) Implement OrientationListener
 */

public class OrientationManager implements SensorEventListener {
	
	private final String tag = "OrientationManager";
	private final boolean debug = false;
	
	private DeviceOrientationListener deviceOrientationListener;
	OrientationListener listener;
	private Context context;
	private Activity activity;
	
	/**
	 * Holds 16 floats, the 4x4 form accepted by getRotationMatrixFromVector and
	 * remapCoordinateSystem.
	 */
	private float[] rotationMatrix;
	private float[] remappedMatrix;
	/**
	 * The same array is refilled on every event and handed to the listener, so a listener that
	 * keeps it will see later values.
	 */
	private float[] orientation;
	private float[] smoothedValues;
	private float[] buffer;
	private int sampleCount;
	private final int sampleLimit = 10;
	private int sampleIndex;
	private final float smoothingFactor = 0.4f;
		
	private SensorManager sensorManager;
	private Sensor sensor;
	
	private DeviceType deviceType;
	
	private int remapX;
	private int remapY;
	
	public OrientationManager(Context context, OrientationListener orientationListener) {
		this.rotationMatrix = new float[16];
		this.remappedMatrix = new float[16];
		this.orientation = new float[3];
		this.smoothedValues = new float[3];
		this.buffer = new float[3];
		this.sampleCount = 0;
		this.sampleIndex = 0;
		this.context = context;
		this.activity = (Activity)context;
		this.listener = orientationListener;
		this.sensorManager = (SensorManager) this.context.getSystemService(Context.SENSOR_SERVICE);
		this.sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		this.deviceOrientationListener = new DeviceOrientationListener(this, context);
		// This must run after activity is assigned, because DeviceInfo.getDeviceType reads it.
		configureAxes();
	}
	
	public void start() {
		// SENSOR_DELAY_UI gives an event rate suited to updating the UI.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		deviceOrientationListener.enable();
	}
	
	public void stop() {
		sensorManager.unregisterListener(this);
		deviceOrientationListener.disable();
	}
	
	/**
	 * Snaps a raw angle to 0, 90, 180 or 270, but keeps lastRotation while the angular distance,
	 * counting wrap-around, is under 50. A lastRotation of -1 means there is none yet. Example:
	 * last 90 and new 120 is a distance of 30, so 90 is kept; last 90 and new 150 is a distance of
	 * 60, so (150+45)/90*90 = 180; last 0 and new 350 is a distance of 10, so 0 is kept.
	 */
	public static int smoothRotation(int newRotation, int lastRotation) {
    	boolean changeNeeded = true;
    	int newOrientation = lastRotation;
        if(lastRotation != -1) {
        	int difference = Math.abs(newRotation - lastRotation);
        	int delta = Math.min(difference, 360 - difference);
        	if(delta < 50) {
        		// small difference, keep the last rotation
        		changeNeeded = false;
       		} 
    	}
    	
    	if(changeNeeded) {
    		// Integer division rounds to the nearest multiple of 90, and % 360 turns 360 back into
    		// 0, so 320 gives 365/90*90 = 360 and then 0.
    		newOrientation = ((newRotation + 45) / 90 * 90) % 360;
    	}
    	
        return newOrientation;
    }
	
	/**
	 * Returns null for any EXIF orientation code other than the four plain rotations.
	 */
	public static String orientationName(int exifOrientation) {
		String result = null;
		switch (exifOrientation) {
		case ExifInterface.ORIENTATION_NORMAL:
			result = "NORMAL";
			break;
		case ExifInterface.ORIENTATION_ROTATE_90:
			result = "ROTATE 90";
			break;
		case ExifInterface.ORIENTATION_ROTATE_180:
			result = "ROTATE 180";
			break;
		case ExifInterface.ORIENTATION_ROTATE_270:
			result = "ROTATE 270";
			break;
		}
		return result;
	}
	
	/**
	 * An exponential filter, s += 0.4 * (new - s), that updates smoothedValues in place and
	 * returns it, or returns newValues when smoothedValues is null. Example: starting from 0,
	 * inputs of 10 and 10 give 4 and then 7.6.
	 */
	private float[] lowPass(float[] newValues, float[] smoothedValues) { 
		float[] result = newValues;
		if (smoothedValues != null) {
		 	for (int i = 0; i < smoothedValues.length; i++) {	
		 		smoothedValues[i] += smoothingFactor * (newValues[i] - smoothedValues[i]);
		 	}
		 	result = smoothedValues;
		}
		return result;
	}
	
	private void configureAxes() {
		// The device type is looked up only once and then reused.
		if(deviceType == null) {
			deviceType = DeviceInfo.getDeviceType(activity);
		}
		
		switch (deviceType) {
		case SMARTPHONE:
			remapX = SensorManager.AXIS_Z ;
			remapY = SensorManager.AXIS_MINUS_X;
			break;
		case TABLET:
			remapX = SensorManager.AXIS_X;
			remapY = SensorManager.AXIS_Z;
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ROTATION_VECTOR) {
			smoothedValues = lowPass(event.values, smoothedValues);
			SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values);
			SensorManager.remapCoordinateSystem(rotationMatrix, remapX, remapY, remappedMatrix);
			SensorManager.getOrientation(remappedMatrix, orientation);
			// getOrientation fills in azimuth, pitch and roll in radians, and they are converted
			// to degrees here.
			orientation[0] = (float) Math.toDegrees(orientation[0]);
			orientation[1] = (float) Math.toDegrees(orientation[1]);
			orientation[2] = (float) Math.toDegrees(orientation[2]);		
			// Maps the azimuth from -180..180 into 0..360.
			if (orientation[0] < 0) {
				orientation[0] += 360;
			}
			if (listener != null) {
				listener.onAnglesChanged(orientation);
			}
		}
	}
	
}
