/*
 * Runs dialog updates on the handler's thread. what 0 moves the camera and adds markers through
 * showGeoPhotosOnMap, what 1 refreshes the date labels, and any other code is ignored.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Handler;
import android.os.Message;

class GeoPhotosMapHandler extends Handler {
    final GeoPhotosMapDialog owner;

    GeoPhotosMapHandler(GeoPhotosMapDialog dialog) {
        owner = dialog;
    }

    @Override
    public void handleMessage(Message msg) {

        switch(msg.what) {
            case 0: {
                owner.showGeoPhotosOnMap();
                break;
            }
            case 1: {
                owner.updateDates();
                break;
            }
        }
    }
}
