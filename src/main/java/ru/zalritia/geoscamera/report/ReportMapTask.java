/*
 * Loads spatial data for the report's photos on a worker thread, waits there for the fragment's
 * mapReady condition, then on the main thread fits one or two Google maps to the photos, draws
 * markers, records base camera state and zoom offsets, hides the spinners and enables Next. All
 * shared state lives in fields of the fragment: leftPhotos and rightPhotos are written in the
 * background step and read in applyResults. AsyncTask runs onPreExecute, doInBackground and
 * onPostExecute in that order, and each only delegates to the matching helper.
 */
package ru.zalritia.geoscamera.report;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoPhotoCachedLoader;
import ru.zalritia.geoscamera.geophoto.GeoPhotoUtils;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.utils.GeoValidator;

class ReportMapTask extends AsyncTask<Void, Void, Void> {
    final ReportMapSettingsFragment fragment;
    ReportMapTask(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }
    private void hideProgress(ProgressBar progressBar) {
        progressBar.setVisibility(View.INVISIBLE);
    }
    private void showProgress(ProgressBar progressBar) {
        progressBar.setVisibility(View.VISIBLE);
    }

    /**
     * Keeps one entry per photo name in input order; entries may be null, and calcBounds later
     * skips them along with points that fail GeoValidator.
     */
    private ArrayList<GeoSpatialData> toGeoData(String[] photos) {
        ArrayList<GeoSpatialData> result = new ArrayList<>(photos.length);
        GeoPhotoCachedLoader cachedLoader = GeoPhotoCachedLoader.getInstance();
        for (String photo : photos) {
            result.add(GeoPhotoUtils.getSpatialData(cachedLoader.getPhoto(photo)));
        }
        return result;
    }

    private void zoomToBounds(GoogleMap map, LatLngBounds bounds) {
        if (bounds != null) {
            // 30 is the padding in pixels around the bounds; null bounds, meaning no valid point,
            // leave the camera where it is.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(bounds, 30);
            map.moveCamera(update);
        }
    }

    private LatLngBounds calcBounds(ArrayList<GeoSpatialData> geoElements) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (GeoSpatialData spatialData : geoElements) {
            if (spatialData != null) {
                double lat = spatialData.getLatitude();
                double lon = spatialData.getLongitude();
                if (GeoValidator.isValid(lat, lon)) {
                    boundsBuilder.include(new LatLng(lat, lon));
                }
            }
        }
        // build throws IllegalStateException when no point was included, so an empty list or one
        // with no valid coordinates yields null, which zoomToBounds ignores.
        LatLngBounds result = null;
        try {
            result = boundsBuilder.build();
        } catch (IllegalStateException e){}
        return result;
    }
    /**
     * Must run after the zooms in applyResults, so the stored base zoom and centre are those of
     * the fitted view; zoom1 starts equal to zoomBase1.
     */
    private void setupMaps() {
        fragment.zoomBase1 = fragment.map1.getCameraPosition().zoom;
        fragment.zoom1 = fragment.zoomBase1;
        fragment.center1 = fragment.map1.getCameraPosition().target;
        fragment.zoomPlusButton1.setEnabled(false);
        fragment.map1.setOnCameraChangeListener(new MapCameraListener1(fragment));
        if (fragment.dualMap) {
            fragment.zoomBase2 = fragment.map2.getCameraPosition().zoom;
            fragment.zoom2 = fragment.zoomBase2;
            fragment.center2 = fragment.map2.getCameraPosition().target;
            fragment.zoomPlusButton2.setEnabled(false);
            fragment.map2.setOnCameraChangeListener(new MapCameraListener2(fragment));
        }
    }
    protected Void computeInBackground(Void...params) {
        if (fragment.debug)
            Log.v("ReportMapSettingsFragment", "doInBackground");
        // Page 0's photos feed the left side; in album mode the names of all the report's photos
        // also go to rightPhotos.
        fragment.leftPhotos = toGeoData(fragment.report.getPage(0).getPhotoNames());
        if (fragment.isAlbum)
            fragment.rightPhotos = toGeoData(fragment.report.getPhotoNames());
        if (fragment.debug)
            Log.d("ReportMapSettingsFragment", "BLOCKED");
        // Blocks the worker thread until mapReady is opened elsewhere, so applyResults, which uses
        // map1 and map2, runs only after that.
        fragment.mapReady.block();
        return null;
    }
    protected void applyResults(Void x) {
        if (fragment.debug)
            Log.v("ReportMapSettingsFragment", "onPostExecute");
        // In album mode map1 shows the whole report (right bounds) and map2, if present, shows
        // page 0 (left bounds); otherwise both maps show page 0.
        LatLngBounds leftBounds = calcBounds(fragment.leftPhotos);
        LatLngBounds rightBounds = null;
        if (fragment.isAlbum)
            rightBounds = calcBounds(fragment.rightPhotos);
        // maps zoom to bounds
        if (!fragment.isAlbum)
            zoomToBounds(fragment.map1, leftBounds);
        else
            zoomToBounds(fragment.map1, rightBounds);
        if (fragment.dualMap)
            zoomToBounds(fragment.map2, leftBounds);
        // markers adding
        int leftPhotoCount = fragment.report.getPage(0).getPhotoCount();
        int rightPhotoCount = fragment.report.getPhotoCount();
        int photosCount = fragment.report.getPhotosPerPage();
        // drawMarkers returns bounds that replace the ones computed above, and the maps are then
        // zoomed a second time to these new bounds.
        if (!fragment.isAlbum)
            leftBounds = fragment.drawMarkers(fragment.map1, leftPhotoCount, fragment.leftPhotos, 0);
        else
            rightBounds = fragment.drawMarkers(fragment.map1, rightPhotoCount, fragment.rightPhotos, 1);
        // side index for the second map depends on the photos count
        int secondMapSide = photosCount <= 8 ? 0 : 1;
        // For example, 6 photos per page gives side 0 for map2 and 12 gives side 1.
        if (fragment.dualMap)
            leftBounds = fragment.drawMarkers(fragment.map2, leftPhotoCount, fragment.leftPhotos, secondMapSide);
        // maps zoom to bounds again
        if (!fragment.isAlbum)
            zoomToBounds(fragment.map1, leftBounds);
        else
            zoomToBounds(fragment.map1, rightBounds);
        if (fragment.dualMap)
            zoomToBounds(fragment.map2, leftBounds);
        // Reads the camera state only now, after the second zoom, so the recorded base matches
        // what is on screen.
        setupMaps();
        // apply mMapZoomDiff
        fragment.mapZoomDiff1 = fragment.applyLeftZoomDiff();
        // Without a second map mapZoomDiff2 is not updated and keeps its previous value, which the
        // log below still prints.
        if (fragment.dualMap)
            fragment.mapZoomDiff2 = fragment.applyRightZoomDiff();
        if (fragment.debug)
            Log.d("ReportMapSettingsFragment", "mMapZoomDiff1 = " + fragment.mapZoomDiff1);
        if (fragment.debug)
            Log.d("ReportMapSettingsFragment", "mMapZoomDiff2 = " + fragment.mapZoomDiff2);
        // hide progress bar
        hideProgress(fragment.progressBar1);
        if (fragment.dualMap)
            hideProgress(fragment.progressBar2);
        // enabling of the next button
        fragment.activity.setNextButton(R.string.dialog_btn_next, View.VISIBLE, true);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so all map
     * calls stay in applyResults.
     */
    @Override protected Void doInBackground(Void... params) {
        return computeInBackground(params);
    }

    @Override protected void onPostExecute(Void result) {
        applyResults(result);
    }

    /**
     * Runs on the main thread before the background step and shows one spinner per map in use.
     */
    @Override protected void onPreExecute() {
        if (fragment.debug)
            Log.v("ReportMapSettingsFragment", "onPreExecute");
        showProgress(fragment.progressBar1);
        if (fragment.dualMap)
            showProgress(fragment.progressBar2);
    }
}
