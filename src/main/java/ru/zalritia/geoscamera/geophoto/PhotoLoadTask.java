package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;

/**
 * Loads the photo at the given path in the background and shows it in the viewer.
 */
class PhotoLoadTask extends AsyncTask<String, Void, GeoPhoto> {
    final GeosPhotoViewerActivity activity;

    PhotoLoadTask(GeosPhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected GeoPhoto doInBackground(String... paths) {
        return activity.photoStore.getPhoto(paths[0]);
    }

    @Override
    protected void onPostExecute(GeoPhoto photo) {
        activity.photo = photo;
        activity.showPhoto(photo);
    }
}
