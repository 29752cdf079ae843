/*
 * Listens for the REPORT_CREATED local broadcast, registered by ReportsGalleryFragment while it is
 * resumed, and reloads the fragment's adapter on a matching action. It logs the action when the
 * fragment's debug flag is on.
 */
package ru.zalritia.geoscamera.report;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

class ReportCreatedReceiver extends BroadcastReceiver {

    final ReportsGalleryFragment reportsFragment;

    ReportCreatedReceiver(ReportsGalleryFragment reportsFragment) {
        this.reportsFragment = reportsFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (reportsFragment.debug) {
            Log.v("ReportsGalleryFragment", "On Broadcast received action = " + action);
        }
        if (action == "ru.zalritia.geoscamera.action.REPORT_CREATED") {
            reportsFragment.adapter.refresh();
        }
    }
}
