/*
 * Reads the location of every photo listed in a GeoPhotosMapDialog on a background thread and
 * writes the results into the dialog's fields. It fills photoDates, photoLocations and photoBounds
 * and reports per-photo progress to the dialog's progress bar. When it finishes, it asks the
 * dialog to refresh its date labels and put markers on the map. The dialog's progress layout is
 * visible while the load runs and hidden at the end.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import ru.zalritia.geoscamera.utils.GeoValidator;

class GeoPhotosLoadTask extends AsyncTask<Void,Integer,Void> {
    final GeoPhotosMapDialog owner;
    private GeoPhotoCachedLoader photoLoader;
    private LatLngBounds.Builder boundsBuilder;

    /**
     * Replaces any earlier list in the owner, so each task starts with an empty location list.
     * photoPaths must already be set, because its length sizes the list.
     */
    public GeoPhotosLoadTask(GeoPhotosMapDialog dialog) {
        owner = dialog;
        owner.photoLocations = new ArrayList(owner.photoPaths.length);
        photoLoader = GeoPhotoCachedLoader.getInstance();
        boundsBuilder = LatLngBounds.builder();
    }

    protected Void loadLocations(Void... p) {
        owner.photoDates = GeoPhotoUtils.getDateBounds(owner.photoPaths);
        // Message 1 makes the dialog's handler run updateDates on the handler's thread, so the
        // dates can appear before the locations are finished.
        owner.handler.sendEmptyMessage(1);

        owner.progressBar.setIndeterminate(false);
        owner.progressBar.setMax(owner.photoPaths.length);

        for (int i = 0; i < owner.photoPaths.length; i++) {
            // Progress is the zero-based index of the photo about to be read, so for 10 photos the
            // bar shows 0 to 9.
            publishProgress(i);

            String path = owner.photoPaths[i];

            GeoSpatialData gsd = GeoPhotoUtils.getSpatialData(photoLoader.getPhoto(path));

            if (gsd != null) {
                double latitude = gsd.getLatitude();
                double longitude = gsd.getLongitude();

                // Photos with no spatial data or invalid coordinates are skipped, so
                // photoLocations can hold fewer entries than photoPaths.
                if (GeoValidator.isValid(latitude, longitude)) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    owner.photoLocations.add(latLng);
                    boundsBuilder.include(latLng);
                }
            }
        }

        try {
            // The builder throws when no location was included. photoBounds then becomes null,
            // which showGeoPhotosOnMap treats as nothing to show.
            owner.photoBounds = boundsBuilder.build(); // may cause IllegalStateException
        } catch (IllegalStateException e) {
            owner.photoBounds = null;
        }

        return null;
    }

    protected void showResults(Void p) {
        owner.updateDates();
        owner.showGeoPhotosOnMap();
        owner.progressLayout.setVisibility(View.GONE);
    }

    protected void updateProgress(Integer... values) {
        owner.progressBar.setProgress(values[0]);
    }

    @Override
    protected Void doInBackground(Void... p) { return loadLocations(p); }

    @Override
    protected void onPostExecute(Void p) { showResults(p); }

    @Override
    protected void onPreExecute() {
        owner.progressLayout.setVisibility(View.VISIBLE);
        owner.startTimeView.setText("определяется...");
        owner.endTimeView.setText("определяется...");
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        updateProgress(values);
    }
}
