/*
 * Keeps the first map centred on center1 and within its zoom limits while the user zooms, storing
 * all state in the shared fragment fields. onCameraChange ignores pans and, on a zoom change,
 * recentres on center1 before onZoomChanged runs. onZoomChanged updates zoom1, saves the offset
 * from zoomBase1, toggles the zoom buttons and redraws the markers when a photo-count threshold is
 * crossed.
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
 * Возникает в момент, когда изменяется положение или укрупение камеры первой карты.
 */
class MapCameraListener1 implements GoogleMap.OnCameraChangeListener {

    /**
     * Every value read or written here (zoom1, center1, map1, the buttons, the photo lists) lives
     * in this fragment and is shared with its setup code.
     */
    final ReportMapSettingsFragment fragment;

    MapCameraListener1(ReportMapSettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCameraChange(CameraPosition pos) {
        if (fragment.debug) { Log.v("ReportMapSettingsFragment", "On camera changed 1"); }

        //если текущий зум не равен предыдущему
        if(fragment.zoom1 != pos.zoom) {
            //двигаем камеру
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(fragment.center1, pos.zoom);
            // Recentres on center1 at the new zoom, so a pinch around any point keeps the same
            // centre; a pan without a zoom change skips this block.
            fragment.map1.moveCamera(cameraUpdate);

            onZoomChanged(pos.zoom);
        }
    }

    private void onZoomChanged(float newZoom) {
        if (fragment.debug) { Log.v("ReportMapSettingsFragment", "On zoom changed 1"); }
        if (fragment.debug) { Log.d("ReportMapSettingsFragment", "New zoom1 = " + newZoom); }

        // Read before zoom1 is overwritten below, because each crossing test compares this old
        // value with newZoom.
        float oldZoom = fragment.zoom1;
        float minZoom = fragment.map1.getMinZoomLevel();
        float maxZoom = fragment.zoomBase1;

        fragment.zoom1 = newZoom;

        // The offset is measured down from zoomBase1: with base 15, zoom 13 stores 2, and zoom 16
        // stores -1 before the clamp below moves the camera back to 15.
        saveZoomDiff(maxZoom - newZoom);

        // Only a crossing of the limit changes a button, so repeated events on the same side leave
        // it alone; zooming past zoomBase1 is undone by moving back to it.
        if(oldZoom <= maxZoom && newZoom > maxZoom){
            fragment.zoomPlusButton1.setEnabled(false);
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(fragment.center1, maxZoom);
            fragment.map1.moveCamera(cameraUpdate);
        } else if(oldZoom >= maxZoom && newZoom < maxZoom){
            fragment.zoomPlusButton1.setEnabled(true);
        }

        if(oldZoom >= minZoom && newZoom <= minZoom){
            fragment.zoomMinusButton1.setEnabled(false);
        } else if(oldZoom <= minZoom && newZoom > minZoom){
            fragment.zoomMinusButton1.setEnabled(true);
        }

        float photoZoom;
        int photoCount;

        if (fragment.isAlbum) {
            photoCount = fragment.report.getPhotoCount();
        } else {
            photoCount = fragment.report.getPage(0).getPhotoCount();
        }

        // Up to 8 photos switch markers at zoom 14.5, and more photos switch at 16.
        if(photoCount <= 8){
            photoZoom = 14.5f;
        } else {
            photoZoom = 16f;
        }

        // The comparisons are strict, so landing exactly on the threshold does not redraw: with
        // threshold 14.5, going from 14 to 15 redraws, but going from 14 to 14.5 does not.
        if(oldZoom > photoZoom && newZoom < photoZoom ||
                oldZoom < photoZoom && newZoom > photoZoom){

            fragment.map1.clear();

            // Outside album layout the first map draws leftPhotos with side 0; album layout draws
            // rightPhotos with side 1.
            if (!fragment.isAlbum) {
                fragment.drawMarkers(fragment.map1, photoCount, fragment.leftPhotos, 0);
            } else{
                fragment.drawMarkers(fragment.map1, photoCount, fragment.rightPhotos, 1);
            }
        }
    }

    /**
     * Each page layout has its own preference key, and commit writes synchronously; mapZoomDiff1
     * is updated whatever the layout.
     */
    private void saveZoomDiff(float zoomDiff){
        SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
        switch (fragment.report.getPageLayout()) {
            case PORTRAIT:
                editor.putFloat("report_port_left_map_zoom_diff", zoomDiff);
                editor.commit();
                break;

            case LANDSCAPE:
                editor.putFloat("report_land_map_zoom_diff", zoomDiff);
                editor.commit();
                break;

            case ALBUM:
                editor.putFloat("report_album_general_map_zoom_diff", zoomDiff);
                editor.commit();
                break;
        }

        fragment.mapZoomDiff1 = zoomDiff;
    }
}
