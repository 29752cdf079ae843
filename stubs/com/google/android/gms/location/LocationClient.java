// Stand-in for Google Play services' LocationClient, as the app calls it: it hands on to the framework LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Fixes come from the gps and network providers. The framework service is always there, so
 * connecting never fails and the failure listener is never called.
 */
public class LocationClient implements GooglePlayServicesClient {
    private final LocationManager locationManager;
    private final ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<LocationListener, android.location.LocationListener> forwarders = new HashMap<>();
    private boolean connected;
    private Location lastFix;

    private final Runnable connection = new Runnable() {
        @Override
        public void run() {
            connected = true;
            callbacks.onConnected(null);
        }
    };

    public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callbacks = callbacks;
    }

    /** onConnected(null) follows, posted, unless disconnect() comes first. */
    public void connect() {
        handler.post(connection);
    }

    public boolean isConnected() {
        return connected;
    }

    /** Ends the connection and every location request made through it. */
    public void disconnect() {
        handler.removeCallbacks(connection);
        for (android.location.LocationListener forwarder : forwarders.values()) {
            locationManager.removeUpdates(forwarder);
        }
        forwarders.clear();
        connected = false;
    }

    public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
        android.location.LocationListener forwarder = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                lastFix = location;
                listener.onLocationChanged(location);
            }
        };
        forwarders.put(listener, forwarder);
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.interval, 0, forwarder);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, request.interval, 0, forwarder);
    }

    public void removeLocationUpdates(LocationListener listener) {
        android.location.LocationListener forwarder = forwarders.remove(listener);
        if (forwarder != null) {
            locationManager.removeUpdates(forwarder);
        }
    }

    /** The last fix handed on, else the newer of the providers' last known fixes, else null. */
    public Location getLastLocation() {
        if (lastFix != null) {
            return lastFix;
        }
        Location gps = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        Location network = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (gps == null || network == null) {
            return gps != null ? gps : network;
        }
        return gps.getTime() >= network.getTime() ? gps : network;
    }
}
