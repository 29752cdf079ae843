/*
 * On a screen-off broadcast, marks the fragment cancelled and sets the static wasScreenOff flag.
 * The next pending step then calls forceFinish, and onResume pops the fragment instead of resuming
 * it.
 */
package ru.zalritia.geoscamera.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ScreenOffReceiver extends BroadcastReceiver {

	final ReportMapTilesFragment fragment;

	ScreenOffReceiver(ReportMapTilesFragment fragment) {
		super();
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment.debug)
			Log.d("ReportMapTilesFragment", "ScreenOffReceiver");
		fragment.cancelled = true;
		ReportMapTilesFragment.wasScreenOff = true;
	}
	
}
