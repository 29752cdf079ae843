/*
 * Mirrors the first map's listener for the second map, using zoom2, center2, zoomBase2 and the
 * second pair of zoom buttons. A zoom change recentres the map on center2, saves the offset below
 * zoomBase2 and reverts any zoom-in past zoomBase2. When the photo-count threshold is crossed, the
 * markers are redrawn from leftPhotos.
 */
package ru.zalritia.geoscamera.report;

import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

import ru.zalritia.geoscamera.preferences.AppPreferences;

/**
 * Возникает в момент, когда изменяется положение или укрупение камеры второй карты.
 */
class MapCameraListener2 implements GoogleMap.OnCameraChangeListener {

    final ReportMapSettingsFragment fragment;

    MapCameraListener2(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition position) {
        if (fragment.debug) { Log.v("ReportMapSettingsFragment", "On camera changed 2"); }

        //если текущий зум не равен предыдущему
        if(fragment.zoom2 != position.zoom){
            //двигаем камеру
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(fragment.center2, position.zoom);
            // Keeps the second map centred on center2 at the new zoom; a pure pan never reaches
            // this line.
            fragment.map2.moveCamera(cameraUpdate);

            onZoomChanged(position.zoom);
        }
    }

    private void onZoomChanged(float newZoom){
        if (fragment.debug) { Log.v("ReportMapSettingsFragment", "On zoom changed 2"); }
        if (fragment.debug) { Log.d("ReportMapSettingsFragment", "New zoom2 = " + newZoom); }

        // Captured before zoom2 is replaced, because the button checks and the redraw check depend
        // on it.
        float oldZoom = fragment.zoom2;
        float minZoom = fragment.map2.getMinZoomLevel();
        float maxZoom = fragment.zoomBase2;

        fragment.zoom2 = newZoom;

        saveZoomDiff(maxZoom - newZoom);

        if(oldZoom <= maxZoom && newZoom > maxZoom){
            fragment.zoomPlusButton2.setEnabled(false);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(fragment.center2, maxZoom);
            fragment.map2.moveCamera(cameraUpdate);
        } else if(oldZoom >= maxZoom && newZoom < maxZoom){
            fragment.zoomPlusButton2.setEnabled(true);
        }

        if(oldZoom >= minZoom && newZoom <= minZoom){
            fragment.zoomMinusButton2.setEnabled(false);
        } else if(oldZoom <= minZoom && newZoom > minZoom){
            fragment.zoomMinusButton2.setEnabled(true);
        }

        float photoZoom;
        // The count here always comes from page 0, unlike the first map, which uses the whole
        // report in album layout.
        int photoCount = fragment.report.getPage(0).getPhotoCount();

        if(photoCount <= 8){
            photoZoom = 14.5f;
        } else {
            photoZoom = 16f;
        }

        if(oldZoom > photoZoom && newZoom < photoZoom ||
                oldZoom < photoZoom && newZoom > photoZoom){

            fragment.map2.clear();
            int photoSide;
            // The marker side follows the same count that chose the threshold: more than 8 photos
            // draw with side 1, otherwise side 0, both from leftPhotos.
            if (photoCount > 8) {
                photoSide = 1;
            } else{
                photoSide = 0;
            }
            fragment.drawMarkers(fragment.map2, photoCount, fragment.leftPhotos, photoSide);
        }
    }

    /**
     * Landscape writes no preference key, yet mapZoomDiff2 is still updated; portrait and album
     * each have their own key.
     */
    private void saveZoomDiff(float zoomDiff){
        SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
        switch (fragment.report.getPageLayout()) {
            case PORTRAIT:
                editor.putFloat("report_port_right_map_zoom_diff", zoomDiff);
                editor.commit();
                break;

            case LANDSCAPE:
                break;

            case ALBUM:
                editor.putFloat("report_album_page_map_zoom_diff", zoomDiff);
                editor.commit();
                break;
        }

        fragment.mapZoomDiff2 = zoomDiff;
    }
}
