/*
 * Runs the map step of report creation, showing one map in landscape layout or two in portrait and
 * album layouts, and lets the user set each map's type and zoom. onCreateView sets the activity's
 * step and buttons, chooses dualMap from the page layout, wires the zoom buttons, map-type buttons
 * and layout listeners, applies the saved map types and starts ReportMapTask. mapReady opens once
 * a map view has been laid out. The camera and zoom listener classes read and write this
 * fragment's package-visible fields, and zoom choices persist in preferences per layout as an
 * offset below zoomBase1 or zoomBase2.
 */
package ru.zalritia.geoscamera.report;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.geophoto.GeoMarkers;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;
import ru.zalritia.geoscamera.map.MapTypeButton;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.utils.GeoValidator;

public class ReportMapSettingsFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener {


    private final String logTag = "ReportMapSettingsFragment";
    /**
     * Read once from App.DEBUG; it gates all logging here and in the camera listeners.
     */
    final boolean debug = App.DEBUG;

    /**
     * Opened by onGlobalLayout; once open, a ConditionVariable stays open, so any block on it
     * after the first layout returns at once.
     */
    ConditionVariable mapReady = new ConditionVariable();
    private Handler handler = new Handler();

    private MapView mapView1;
    private MapTypeButton mapTypeButton1;
    ImageButton zoomPlusButton1, zoomMinusButton1;

    private MapView mapView2;
    private MapTypeButton rightMapTypeButton;
    ImageButton zoomPlusButton2, zoomMinusButton2;

    /**
     * In landscape layout, map2 and the second-map widgets are never assigned, which is why the
     * lifecycle methods guard their mapView2 calls with dualMap.
     */
    GoogleMap map1, map2;
    ProgressBar progressBar1, progressBar2;

    int leftMapType;
    int rightMapType;

    LatLng center1;
    LatLng center2;
    /**
     * Last zoom seen by the camera listeners; they compare it with each new camera zoom to detect
     * zoom changes and limit crossings.
     */
    float zoom1, zoom2;
    /**
     * Highest zoom the camera listeners allow, and the base from which the stored zoom offsets are
     * measured.
     */
    float zoomBase1, zoomBase2;
    boolean isAlbum;

    Report report;
    ReportActivity activity;

    boolean dualMap;

    /**
     * Raw lists that drawMarkers reads by index as GeoSpatialData; null entries are skipped there.
     */
    ArrayList leftPhotos;
    ArrayList rightPhotos;

    /**
     * zoomBase minus the current zoom, written by the camera listeners' saveZoomDiff and exposed
     * through the getters below.
     */
    float mapZoomDiff1;
    float mapZoomDiff2;

    public ReportMapSettingsFragment() {

    }

    /**
     * Keeps the host as a ReportActivity; any other host makes the cast throw ClassCastException,
     * and onCreateView relies on this reference for the title, step, buttons and report.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (debug) {
            Log.v(logTag, "onAttach");
        }

        //активность
        this.activity = (ReportActivity) activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (debug) {
            Log.v(logTag, "onCreate");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (debug) {
            Log.v(logTag, "onCreateView");
        }

        // The title and step buttons are set before inflation; Back and Next are both made visible
        // and differ only in their last flag, true for Back and false for Next.
        activity.getActionBar().setTitle(
                R.string.ab_title_report_maps_settings);
        // настройка кнопок
        activity.setStep(2);
        activity.setBackButton(R.string.dialog_btn_back, View.VISIBLE, true);
        activity.setNextButton(R.string.dialog_btn_next, View.VISIBLE, false);
        activity.updateButtons();

        LinearLayout v = (LinearLayout) inflater.inflate(R.layout.fragment_report_map_settings, null);

        LinearLayout mapLayout1 = (LinearLayout) v.findViewById(R.id.layout_map1);
        LinearLayout mapLayout2 = (LinearLayout) v.findViewById(R.id.layout_map2);
        TextView leftListTitle = (TextView) v.findViewById(R.id.map_title_1);
        TextView rightListTitle = (TextView) v.findViewById(R.id.map_title_2);

        // report must be set before the switch below and before applyLeftMapType, which reads the
        // page layout again.
        report = activity.getReport();
        isAlbum = report.getPageLayout() == PageLayout.ALBUM; // true если режим альбомный
        // Portrait and album show two maps. Landscape hides the second layout with INVISIBLE, so
        // it still takes space, and leaves dualMap false, so no second-map widget is looked up.
        switch (report.getPageLayout()) {
            case PORTRAIT:
                dualMap = true;

                leftListTitle.setText(R.string.map_report_portrait_left);
                rightListTitle.setText(R.string.map_report_portrait_right);
                break;

            case LANDSCAPE:
                dualMap = false;

                leftListTitle.setText(R.string.map_report_landscape);
                mapLayout2.setVisibility(View.INVISIBLE);
                break;

            case ALBUM:
                dualMap = true;

                leftListTitle.setText(R.string.map_report_album_general);
                rightListTitle.setText(R.string.map_report_album_page);
                break;
        }

        if (dualMap) {
            mapView1 = (MapView) v.findViewById(R.id.map_view_1);
            mapView2 = (MapView) v.findViewById(R.id.map_view_2);

            mapTypeButton1 = (MapTypeButton) v.findViewById(R.id.btn_map_type_1);
            rightMapTypeButton = (MapTypeButton) v.findViewById(R.id.btn_map_type_2);

            zoomPlusButton1 = (ImageButton) v.findViewById(R.id.btn_zoom_plus_1);
            zoomMinusButton1 = (ImageButton) v.findViewById(R.id.btn_zoom_minus_1);
            zoomPlusButton2 = (ImageButton) v.findViewById(R.id.btn_zoom_plus_2);
            zoomMinusButton2 = (ImageButton) v.findViewById(R.id.btn_zoom_minus_2);

            progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);
            progressBar2 = (ProgressBar) v.findViewById(R.id.progressBar2);

            final ZoomListener1 listener1 = new ZoomListener1(this);
            zoomPlusButton1.setOnClickListener(listener1);
            zoomMinusButton1.setOnClickListener(listener1);

            final ZoomListener2 listener2 = new ZoomListener2(this);
            zoomPlusButton2.setOnClickListener(listener2);
            zoomMinusButton2.setOnClickListener(listener2);

            mapView1.getViewTreeObserver().addOnGlobalLayoutListener(this);
            mapView2.getViewTreeObserver().addOnGlobalLayoutListener(this);

            // The fragment's onCreate state must reach each MapView before getMap is called on it.
            mapView1.onCreate(savedInstanceState);
            mapView2.onCreate(savedInstanceState);

            map1 = mapView1.getMap();
            map2 = mapView2.getMap();

            mapTypeButton1.setOnMapTypeSelectedListener(new MapTypePreferenceListener(this));
            rightMapTypeButton.setOnMapTypeSelectedListener(new RightMapTypeListener(this));

            // Needs map1 and mapTypeButton1 assigned above; it applies the saved type to the map
            // before the button is set to show it.
            leftMapType = applyLeftMapType();
            rightMapType = applyRightMapType();

            mapTypeButton1.setMapType(leftMapType);
            rightMapTypeButton.setMapType(rightMapType);

        } else {
            mapView1 = (MapView) v.findViewById(R.id.map_view_1);

            mapTypeButton1 = (MapTypeButton) v.findViewById(R.id.btn_map_type_1);

            zoomPlusButton1 = (ImageButton) v.findViewById(R.id.btn_zoom_plus_1);
            zoomMinusButton1 = (ImageButton) v.findViewById(R.id.btn_zoom_minus_1);

            progressBar1 = (ProgressBar) v.findViewById(R.id.progressBar1);

            final ZoomListener1 listener1 = new ZoomListener1(this);
            zoomPlusButton1.setOnClickListener(listener1);
            zoomMinusButton1.setOnClickListener(listener1);

            mapView1.getViewTreeObserver().addOnGlobalLayoutListener(this);

            mapView1.onCreate(savedInstanceState);

            map1 = mapView1.getMap();

            mapTypeButton1.setOnMapTypeSelectedListener(new MapTypePreferenceListener(this));

            leftMapType = applyLeftMapType();

            mapTypeButton1.setMapType(leftMapType);
        }

        // Maps must be initialized before CameraUpdateFactory is used; if Play services are
        // missing, the exception is only printed and setup continues.
        try {
            MapsInitializer.initialize(activity);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        }

        // Started only after all widgets and map fields exist, since it receives this fragment.
        ReportMapTask initTask = new ReportMapTask(this);
        initTask.execute();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (debug) {
            Log.v(logTag, "onResume");
        }

        // MapView requires the host's lifecycle calls to be forwarded; mapView2 exists only when
        // dualMap is true.
        mapView1.onResume();

        if (dualMap) {
            mapView2.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (debug) {
            Log.v(logTag, "onPause");
        }

        mapView1.onPause();

        if (dualMap) {
            mapView2.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (debug) {
            Log.v(logTag, "onDestroy");
        }

        mapView1.onDestroy();

        if (dualMap) {
            mapView2.onDestroy();
        }
    }

    /**
     * Registered on each map view and not removed here, so it runs on every layout pass of either
     * view; opening mapReady when it is already open has no further effect.
     */
    @Override
    public void onGlobalLayout() {
        if (debug) {
            Log.v(logTag, "onGlobalLayout");
        }
        if (debug) {
            Log.d(logTag, "OPENED");
        }
        mapReady.open();
    }

    /**
     * Returns appropriate map type from shared preferences if present. Draws
     * default map type otherwise. Doesn't refresh buttons state!
     *
     * @return int map type
     * @see #updateMapTypeButton
     */
    final int applyLeftMapType() {
        int mapType = 0;
        SharedPreferences preferences = AppPreferences.getPreferences();
        // Each layout has its own key, and a missing key gives 0, the normal map.
        switch (report.getPageLayout()) {
            case PORTRAIT:
                mapType = preferences.getInt("report_port_left_map_type", 0);
                break;

            case LANDSCAPE:
                mapType = preferences.getInt("report_land_map_type", 0);
                break;

            case ALBUM:
                mapType = preferences.getInt("report_album_general_map_type", 0);
                break;
        }

        // Index 0 to 3 selects the type; any other stored value leaves map1's type unchanged but
        // is still returned and kept as leftMapType.
        switch (mapType)
        {
            case 0: map1.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
            case 1: map1.setMapType(GoogleMap.MAP_TYPE_HYBRID); break;
            case 2: map1.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
            case 3: map1.setMapType(GoogleMap.MAP_TYPE_TERRAIN); break;
        }

        updateMapTypeButton(mapType, mapTypeButton1);
        return mapType;
    }

    /**
     * Returns appropriate map type from shared preferences if present. Draws
     * default map type otherwise. Doesn't refresh buttons state!
     *
     * @return int map type
     * @see #updateMapTypeButton
     */
    final int applyRightMapType() {
        // Called only from the two-map branch of onCreateView, where map2 exists; there is no
        // landscape key, so mapType stays 0 in that case.
        int mapType = 0;
        SharedPreferences preferences = AppPreferences.getPreferences();
        switch (report.getPageLayout()) {
            case PORTRAIT:
                mapType = preferences.getInt("report_port_right_map_type", 0);
                break;

            case ALBUM:
                mapType = preferences.getInt("report_album_page_map_type", 0);
                break;
        }

        switch (mapType)
        {
            case 0: map2.setMapType(GoogleMap.MAP_TYPE_NORMAL); break;
            case 1: map2.setMapType(GoogleMap.MAP_TYPE_HYBRID); break;
            case 2: map2.setMapType(GoogleMap.MAP_TYPE_SATELLITE); break;
            case 3: map2.setMapType(GoogleMap.MAP_TYPE_TERRAIN); break;
        }

        updateMapTypeButton(mapType, rightMapTypeButton);
        return mapType;
    }

    private void updateMapTypeButton(int mapType, MapTypeButton typeButton) {
        if (debug) {
            Log.v(logTag, "toggleMapControlsImageIfNeed " + mapType);
        }

        switch (mapType) {
            default:
                break;
        }
    }

    /**
     * Restores the first map's saved zoom as zoomBase1 minus the stored offset: with base 15 and
     * offset 2, the camera moves to zoom 13 centred on center1. An offset of 0 or below, including
     * a missing key or the -1 left by a clamp, leaves the camera as it is. center1 and zoomBase1
     * must be set before the call.
     */
    final float applyLeftZoomDiff(){
        if (debug) {
            Log.v(logTag, "checkMapZoomDiff1");
        }

        SharedPreferences preferences = AppPreferences.getPreferences();
        float mapZoomDiff1 = 0;

        switch (report.getPageLayout())
        {
            case PORTRAIT:
                mapZoomDiff1 = preferences.getFloat("report_port_left_map_zoom_diff", 0);
                break;

            case LANDSCAPE:
                mapZoomDiff1 = preferences.getFloat("report_land_map_zoom_diff", 0);
                break;

            case ALBUM:
                mapZoomDiff1 = preferences.getFloat("report_album_general_map_zoom_diff", 0);
                break;
        }

        if (debug) { Log.d(logTag, "MapZoomDiff1 = " + mapZoomDiff1); }

        if(mapZoomDiff1 > 0){
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center1, zoomBase1 - mapZoomDiff1);
            map1.moveCamera(cameraUpdate);
        }

        return mapZoomDiff1;
    }

    /**
     * Works like applyLeftZoomDiff for the second map; landscape has no key, so the offset stays 0
     * and the camera is not moved.
     */
    final float applyRightZoomDiff(){
        if (debug) {
            Log.v(logTag, "checkMapZoomDiff2");
        }

        SharedPreferences preferences = AppPreferences.getPreferences();
        float mapZoomDiff2 = 0;

        switch (report.getPageLayout())
        {
            case PORTRAIT:
                mapZoomDiff2 = preferences.getFloat("report_port_right_map_zoom_diff", 0);
                break;

            case LANDSCAPE:
                break;

            case ALBUM:
                mapZoomDiff2 = preferences.getFloat("report_album_page_map_zoom_diff", 0);
                break;
        }

        if (debug) { Log.d(logTag, "MapZoomDiff2 = " + mapZoomDiff2); }

        if(mapZoomDiff2 > 0){
            CameraUpdate cameraUpdate = CameraUpdateFactory.newLatLngZoom(center2, zoomBase2 - mapZoomDiff2);
            map2.moveCamera(cameraUpdate);
        }

        return mapZoomDiff2;
    }

    /**
     * Increases the zoom level of the map by one.
     *
     * @param map Map which should be scaled.
     */
    void zoomIn(GoogleMap map) {
        if (debug) {
            Log.v(logTag, "zoomIn");
        }

        // Animates to one level above the current zoom around the current target; limits against
        // zoomBase and the map minimum are applied afterwards by the camera listeners.
        final float zoom = map.getCameraPosition().zoom + 1.0f;
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Decreases the zoom level of the map by one.
     *
     * @param map Map which should be scaled.
     */
    void zoomOut(GoogleMap map) {
        if (debug) {
            Log.v(logTag, "zoomOut");
        }

        final float zoom = map.getCameraPosition().zoom - 1.0f;
        CameraUpdate cameraUpdate = CameraUpdateFactory.zoomTo(zoom);
        map.animateCamera(cameraUpdate);
    }

    /**
     * Draws direction markers for the first photosOnPage entries of allPhotos and returns bounds
     * around every drawn point. allPhotos must hold at least photosOnPage entries. Null entries
     * and invalid coordinates are skipped, and each color comes from the photo's index i, so a
     * skipped photo leaves its color unused.
     */
    public LatLngBounds drawMarkers(GoogleMap map, int photosOnPage, ArrayList allPhotos, int side) {
        if (debug) {
            Log.v(logTag, "drawMarkers");
        }

        if (debug) { Log.d(logTag, "PhotosOnPage = " + photosOnPage); }
        final LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (int i = 0; i < photosOnPage; i++) {
            final GeoSpatialData coordinates = (GeoSpatialData) allPhotos.get(i);

            if (coordinates == null
                    || !GeoValidator.isValid(coordinates.getLatitude(),
                    coordinates.getLongitude())) {
                continue;
            }

            /** рисуем маркеры */
            LatLng[] latLngArray = GeoMarkers.drawDirectionMarkers(
                    GeoMarkers.colorForIndex(i), side, coordinates, map);

            /** указываем границы всех маркеров */
            for (LatLng latLng : latLngArray) {
                boundsBuilder.include(latLng);
            }
        }

        LatLngBounds latLngBounds = null;
        try {
            // build throws IllegalStateException when no point was included, for example when no
            // photo has valid coordinates, so callers receive null then.
            latLngBounds = boundsBuilder.build();
        } catch (IllegalStateException e) {
        }

        return latLngBounds;
    }

    /**
     * Returns the offset last set by MapCameraListener1, not a value read from preferences.
     */
    public float getMapZoomDiff1() {
        if (debug) { Log.d(logTag, "GetMapZoomDiff1 = " + mapZoomDiff1); }
        return mapZoomDiff1;
    }

    public float getMapZoomDiff2() {
        if (debug) { Log.d(logTag, "GetMapZoomDiff2 = " + mapZoomDiff2); }
        return mapZoomDiff2;
    }

    /**
     * Holds the type index chosen in onCreateView from preferences.
     */
    public int getLeftMapType() {
        return leftMapType;
    }

    public int getRightMapType(){
        return rightMapType;
    }
}
