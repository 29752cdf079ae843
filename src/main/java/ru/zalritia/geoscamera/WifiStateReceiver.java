/*
 * Sets the camera screen's Wi-Fi icon from WifiManager, both on each broadcast received and when
 * called directly.
 */
package ru.zalritia.geoscamera;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

import ru.zalritia.geoscamera.free.R;

/**
 * Shows whether Wi-Fi is on.
 */
class WifiStateReceiver extends BroadcastReceiver {
	private final CameraActivity activity;

	WifiStateReceiver(CameraActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// The intent's extras are not read; the current state is queried again instead.
		updateStateView();
	}

	void updateStateView() {
		// The lookup goes through the application context rather than the activity itself.
		WifiManager wifiManager = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		activity.wifiStateView.setImageResource(wifiManager.isWifiEnabled() ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);
	}
}
