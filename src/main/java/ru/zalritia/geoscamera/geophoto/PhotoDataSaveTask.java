/*
 * Calls GeoPhotoManager.writeToFile for the photo and path given at construction, on a background
 * thread. An IOException is printed and the task then ends normally without returning a result.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;

import java.io.IOException;

/**
 * Writes the photo's data back into its file in the background.
 */
class PhotoDataSaveTask extends AsyncTask<Void, Void, Void> {
    final GeosPhotoViewerActivity activity;
    private final GeoPhoto photo;
    private final String path;

    PhotoDataSaveTask(GeosPhotoViewerActivity activity, GeoPhoto photo, String path) {
        this.activity = activity;
        this.photo = photo;
        this.path = path;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            // The photo is written as it stands when this line runs, so changes made after execute
            // may end up in the file.
            GeoPhotoManager.writeToFile(path, photo);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
