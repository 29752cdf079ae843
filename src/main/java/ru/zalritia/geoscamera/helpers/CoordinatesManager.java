/*
 * Merges two location sources: a Play Services location client and the platform GPS provider,
 * which also gets a GNSS status callback. The client connects asynchronously. Only after
 * onConnected does it request fused updates, which come back to onLocationChanged and go to the
 * supplied callback. startUpdates() and stopUpdates() must be called as a pair so that the client
 * connection, the GPS listener and the status callback are all added and then removed together. If
 * the connection fails and a resolution exists, a resolution screen is launched, so the context
 * has to be an Activity.
 */
package ru.zalritia.geoscamera.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.location.LocationRequest;

/**
 * 	CoordinatesManager uses Google Location services and Google Play Services for getting 
 *	user location data.
 *		
 *	Usage:
 *		1) Create instance of CoordinatesManager 
 *			(with user location callback as second argument);
 *		2) Call startUpdates(); and stopUpdates(); 
 *			( e.g. in onResume() and onPause() ) .
 */

public class CoordinatesManager implements com.google.android.gms.common.GooglePlayServicesClient.ConnectionCallbacks, com.google.android.gms.common.GooglePlayServicesClient.OnConnectionFailedListener,
		com.google.android.gms.location.LocationListener {
	
	private final String tag = "CoordinatesManager";
	/**
	 * Every log call in the connection callbacks checks this flag, and because it is false they
	 * log nothing.
	 */
	private final boolean debug = false;

	private Context context;
	
	private LocationRequest locationRequest;
	private com.google.android.gms.location.LocationClient locationClient;
	
	private LocationManager locationManager;
	private GpsLocationListener gpsLocationListener;
	private GpsStatusListener gpsStatusListener;	
	
	private LocationCallback callback;
	/**
	 * Stored here but not read anywhere in this class.
	 */
	StatusCallback listener;
	
	public CoordinatesManager(Context context, LocationCallback callback, StatusCallback listener) {
		this.context = context;
		this.callback = callback;
		this.listener = listener;
		
		// Builds one location request with these settings: high accuracy, an interval of 3000 ms and a
		// fastest interval of 1000 ms.
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(3000L);
		locationRequest.setFastestInterval(1000L);
		
		// This object is passed twice, as both the connection callbacks and the failure listener,
		// so onConnected, onDisconnected and onConnectionFailed all arrive here.
		locationClient = new com.google.android.gms.location.LocationClient(context, this, this);
		
		gpsLocationListener = new GpsLocationListener(this);
		gpsStatusListener = new GpsStatusListener(this);
		
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}
	
	@Override
	public void onDisconnected() {
		if (debug) {
			Log.i(tag, "onDisconnected");
		}
	};

	@Override
	public void onLocationChanged(Location location) {
		callback.onLocationChanged(location);
	}

	@Override
	public void onConnected(Bundle bundle) {
		if (debug) {
			Log.i(tag, "onConnected");
		}
		// Updates are requested here rather than in startUpdates() because connect() returns
		// before the connection exists, and a request made before that point would fail.
		locationClient.requestLocationUpdates(locationRequest, this);
	}

	@Override
	public void onConnectionFailed(com.google.android.gms.common.ConnectionResult result) {
		if (debug) {
			Log.i(tag, "onConnectionFailed");
		}
		if (result.hasResolution()) {
			try {
				// The cast throws ClassCastException unless the context given to the constructor
				// is an Activity, and request code 9000 comes back to that Activity's
				// onActivityResult.
				result.startResolutionForResult((Activity)context, 9000);
			} catch (IntentSender.SendIntentException e) {
				e.printStackTrace();
			}
		} else {
			// Without a resolution, only the numeric error code reaches the callback.
			callback.onConnectionFailed(result.getErrorCode());
		}
	}

	public void startUpdates() {
	    locationClient.connect();
		// The GPS provider is asked for a fix every 3000 ms with a minimum distance of 0, so any
		// movement at all counts.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 3000, 0, gpsLocationListener);
		// The GNSS status callback is added here and removed in stopUpdates().
		locationManager.registerGnssStatusCallback(gpsStatusListener);
	}
	
	public void stopUpdates() {
		// Updates are removed only if the connection was made, for example when stop follows start
		// before onConnected has fired; disconnect() is still called in either case.
		if (locationClient.isConnected()) {
			locationClient.removeLocationUpdates(this);
		}
		locationClient.disconnect();
		locationManager.removeUpdates(gpsLocationListener);
		locationManager.unregisterGnssStatusCallback(gpsStatusListener);
	}
	
	public Location getLastLocation() {
		return locationClient.getLastLocation();
	}
	
}
