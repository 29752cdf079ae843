/*
 * Shows a map dialog with markers at the photos' locations and the start and end dates taken from
 * photoDates. The caller passes paths through setPhotoPaths, and onCreateDialog builds the views
 * and registers for layout. The first layout pass starts a GeoPhotosLoadTask that fills
 * photoDates, photoLocations and photoBounds, which are package-visible for that task and for
 * GeoPhotosMapHandler. The embedded MapView is forwarded the fragment's create, resume, pause and
 * destroy calls, as the Maps API requires for a MapView.
 */
package ru.zalritia.geoscamera.geophoto;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.DateFormatter;

public class GeoPhotosMapDialog extends DialogFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    private MapView mapView;
    private GoogleMap googleMap;
    TextView startTimeView;
    TextView endTimeView;
    LinearLayout progressLayout;
    ProgressBar progressBar;

    /**
     * Set through setPhotoPaths before the dialog is shown; the load task reads its length in its
     * constructor.
     */
    String[] photoPaths;
    /**
     * Two entries: index 0 feeds the start label and index 1 the end label. A value of 0 or less
     * counts as unknown.
     */
    long[] photoDates;
    /**
     * An untyped list that holds only LatLng values and is cast back in showGeoPhotosOnMap.
     */
    ArrayList photoLocations;
    /**
     * Null when no photo had a valid location.
     */
    LatLngBounds photoBounds;

    /**
     * Stops a second load from starting, because the global layout callback fires on every layout
     * pass.
     */
    private boolean loadStarted;

    private final String TAG = GeoPhotosMapDialog.class.getSimpleName();
    private final boolean DEBUG = false;

    private final int modeNormal = 0;
    private final int modeAlt = 1;

    /**
     * Created along with the fragment, so it is bound to the looper of the thread that constructs
     * the dialog. The load task sends it what=1 from the background.
     */
    Handler handler = new GeoPhotosMapHandler(this);

    public static GeoPhotosMapDialog newInstance() {
        return new GeoPhotosMapDialog();
    }

    final void updateDates() {
        // With no date array, both labels show the same placeholder. Otherwise each side is
        // checked separately, so a known start and an unknown end show one date and one
        // placeholder.
        if (photoDates == null) {
            startTimeView.setText("Дата не определена");
            endTimeView.setText("Дата не определена");
        } else {
            if (photoDates != null && photoDates[0] > 0) {
                String startTime = DateFormatter.format(photoDates[0]);
                startTimeView.setText(startTime);
            } else {
                startTimeView.setText("Дата не определена");
            }

            if (photoDates != null && photoDates[1] > 0) {
                String endTime = DateFormatter.format(photoDates[1]);
                endTimeView.setText(endTime);
            } else {
                endTimeView.setText("Дата не определена");
            }
        }
    }

    final void showGeoPhotosOnMap() {
        if (DEBUG) Log.v(TAG,"showGeoPhotosOnMap");

        if (photoBounds != null) {
            // Fits all the locations with 50 pixels of padding. newLatLngBounds with padding needs
            // the map to already have a size, which starting the load after the first layout pass
            // provides.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(photoBounds, 50); // 50 is padding
            googleMap.moveCamera(update);

            // Each valid location gets a marker with default options.
            for (LatLng latLng : (ArrayList<LatLng>) photoLocations) {
                MarkerOptions marker = new MarkerOptions();
                marker.position(latLng);
                googleMap.addMarker(marker);
            }
        }
    }

    @Override
    public void onViewCreated(View v, Bundle b) {
        if (DEBUG) Log.v(TAG,"onViewCreated");
        super.onViewCreated(v, b);
    }

    public void setPhotoPaths(String[] photos) {
        photoPaths = photos;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        if (DEBUG) Log.v(TAG,"onCreateDialog");

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());

        View contentView = inflater.inflate(R.layout.dialog_geophotos_bunch_viewer, null);

        startTimeView = (TextView) contentView.findViewById(R.id.start_time);
        endTimeView = (TextView) contentView.findViewById(R.id.end_time);
        mapView = (MapView) contentView.findViewById(R.id.map_view);
        // The MapView must get onCreate, with the dialog's saved state, before it is used.
        mapView.onCreate(bundle);
        googleMap = mapView.getMap();

        progressLayout = (LinearLayout) contentView.findViewById(R.id.layout_progress);
        progressBar = (ProgressBar) progressLayout.findViewById(R.id.progress);

        builder.setTitle(R.string.geophotos_map);
        builder.setCustomView(contentView);

        Dialog dialog = builder.create();

        // The load is started from the layout callback rather than here, so that it waits until
        // the map view has been laid out.
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        return dialog;
    }

    @Override
    public void onGlobalLayout() {
        if (DEBUG) Log.v(TAG,"onGlobalLayout");

        if (loadStarted == false) {
            loadStarted = true;
            // Layout callbacks run on the main thread, which is where AsyncTask.execute has to be
            // called.
            new GeoPhotosLoadTask(this).execute();
        }
    }

    @Override
    public void onResume() {
        if (DEBUG) Log.v(TAG,"onResume");
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        if (DEBUG) Log.v(TAG,"onPause");
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        if (DEBUG) Log.v(TAG,"onDestroy");
        super.onDestroy();
        mapView.onDestroy();
    }
}
