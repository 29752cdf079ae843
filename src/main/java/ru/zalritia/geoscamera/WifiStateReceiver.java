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
	private final CameraActivity a;

	WifiStateReceiver(CameraActivity a) {
		this.a = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		updateStateView();
	}

	void updateStateView() {
		WifiManager wifiManager = (WifiManager) a.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		a.wifiStateView.setImageResource(wifiManager.isWifiEnabled() ? R.drawable.ic_wifi_on : R.drawable.ic_wifi_off);
	}
}
