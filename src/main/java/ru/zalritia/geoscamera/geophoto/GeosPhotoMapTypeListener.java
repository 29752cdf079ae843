/*
 * Saves the map type the user picks into the app preferences and then reapplies the map type on
 * the viewer activity.
 */
package ru.zalritia.geoscamera.geophoto;

import android.util.Log;

import ru.zalritia.geoscamera.map.MapTypeListener;
import ru.zalritia.geoscamera.preferences.AppPreferences;

class GeosPhotoMapTypeListener implements MapTypeListener {
    final GeosPhotoViewerActivity activity;

    GeosPhotoMapTypeListener(GeosPhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapTypeSelected(int indexInMutuallyExclusiveGroup) {
        if (activity.debug) {
            Log.v("GeosPhotoViewerActivity", "onMapTypeSelected "
                    + indexInMutuallyExclusiveGroup);
        }
        // Saved before applyMapType runs. The index that call returns becomes the activity's
        // currentMapTypeIndex.
        AppPreferences.setMapType(activity.mapType, indexInMutuallyExclusiveGroup);
        activity.currentMapTypeIndex = activity.applyMapType();
    }
}
