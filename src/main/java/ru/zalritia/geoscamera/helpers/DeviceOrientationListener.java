/*
 * Passes the device's orientation angle to the owning OrientationManager's listener, skipping the
 * call while that listener is null.
 */
package ru.zalritia.geoscamera.helpers;

import android.content.Context;
import android.view.OrientationEventListener;

class DeviceOrientationListener extends OrientationEventListener {
	final OrientationManager owner; 
	
    public DeviceOrientationListener(OrientationManager owner, Context context) {
        super(context);
        this.owner = owner;
    }
    
    @Override
    public void onOrientationChanged(int rotation) {
    	if (owner.listener != null) {
    		// The angle is passed unchanged; any smoothing, such as smoothRotation, is left to the
    		// receiver.
    		owner.listener.onRotationChanged(rotation);
    	}
    }
}
