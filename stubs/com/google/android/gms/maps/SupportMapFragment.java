// Stand-in for Google Play services' SupportMapFragment, as the app calls it: a support Fragment showing a MapView.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class SupportMapFragment extends Fragment {
    private MapView mapView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mapView = new MapView(inflater.getContext(), null);
        return mapView;
    }

    /** Null until the fragment's view is made (inflating its {@code <fragment>} tag makes it). */
    public GoogleMap getMap() {
        return mapView == null ? null : mapView.getMap();
    }
}
