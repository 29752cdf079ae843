package ru.zalritia.geoscamera;

import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

/**
 * Shows the camera screen's map with a marker at the current position; a tap on the map hides it.
 */
class MapController implements GoogleMap.OnMapClickListener {
	private MapView mapView;
	private GoogleMap map;
	private Marker marker;
	private boolean shown;

	MapController(CameraActivity activity) {
	}

	/** Takes the (re-inflated) map view; whether the map is shown is kept. */
	void setMapView(MapView mapView) {
		this.mapView = mapView;
		if (mapView.getMap() != map) marker = null;
		map = mapView.getMap();
		map.setOnMapClickListener(this);
	}

	void show() {
		shown = true;
		mapView.setVisibility(View.VISIBLE);
	}

	boolean isShown() {
		return shown;
	}

	void moveTo(double lat, double lon) {
		LatLng position = new LatLng(lat, lon);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f));
		if (marker != null) {
			marker.remove();
		}
		marker = map.addMarker(new MarkerOptions().position(position));
	}

	@Override
	public void onMapClick(LatLng point) {
		shown = false;
		mapView.setVisibility(View.GONE);
	}
}
