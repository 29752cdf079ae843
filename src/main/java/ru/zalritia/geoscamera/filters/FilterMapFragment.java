/*
 * Full-screen map for choosing a filter region: the region is the part of the map under the
 * ViewBorderFilter frame. On attach it registers itself as the host FilterViewerActivity's
 * back-press handler, and on detach it withdraws. Its first global layout callback frames the
 * given bounds or the user's location.
 * notifyBoundsChanged, called from the activity's menu, turns the frame's corners into coordinates
 * and passes them to the LatLngBoundsListener.
 */
package ru.zalritia.geoscamera.filters;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolygonOptions;

import ru.zalritia.geoscamera.free.R;

public class FilterMapFragment extends Fragment implements ViewTreeObserver.OnGlobalLayoutListener, Selectable {
    private Activity hostActivity;
    /**
     * The region to show first, null when the filter has none; setBoundsAndLocation must provide
     * it before layout.
     */
    private LatLngBounds selectedBounds;
    private Location userLocation;
    private GoogleMap map;
    private MapView mapView;
    
    private ViewBorderFilter borderView;
    
    private LatLngBoundsListener boundsListener;
    

    /**
     * borderView's left/bottom and right/top, which are positions within its parent, are used as
     * the south-west and north-east screen points.
     */
    private LatLngBounds computeVisibleBounds() {
        LatLng southwest;
        LatLng northeast;

        int top = borderView.getTop();
        int bottom = borderView.getBottom();
        int right = borderView.getRight();
        int left = borderView.getLeft();
        
        Point pSouthWest = new Point(left, bottom);
        Point pNorthEast = new Point(right, top);
       
        Projection projection = map.getProjection();
        southwest = projection.fromScreenLocation(pSouthWest);
        northeast = projection.fromScreenLocation(pNorthEast);
        
        LatLngBounds.Builder builder = new LatLngBounds.Builder();

        // The builder orders the two corners into proper south-west and north-east bounds.
        builder.include(northeast);
        builder.include(southwest);
        return builder.build();
    }
    
    
    
    @Override 
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
       
        View parentView = inflater.inflate(R.layout.fragment_map, null);
        borderView = (ViewBorderFilter) parentView.findViewById(R.id.view_border);
        
        mapView = (MapView) parentView.findViewById(R.id.mview_big);
        mapView.onCreate(savedInstanceState);
        mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        try {
            MapsInitializer.initialize(getActivity());
        } catch (com.google.android.gms.common.GooglePlayServicesNotAvailableException ex) {
            ex.printStackTrace();
        }

        map = mapView.getMap();
        // Without the maps services there is no map: the view stays empty and selects nothing.
        if (map == null) return parentView;
        map.getUiSettings().setRotateGesturesEnabled(false);
        map.getUiSettings().setTiltGesturesEnabled(false);
        map.getUiSettings().setScrollGesturesEnabled(true);
        map.getUiSettings().setZoomGesturesEnabled(true);
        return parentView;
    }
    
    /**
     * Without a listener, the bounds are computed and then dropped.
     */
    public void notifyBoundsChanged() {
        if (map == null) return;
        LatLngBounds bounds = computeVisibleBounds();
        if (boundsListener != null) {
            boundsListener.onBoundsSelected(bounds);
        }
    }
    
    @Override 
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        // The cast means that attaching to any other activity throws ClassCastException.
        hostActivity = activity;
        ((FilterViewerActivity)hostActivity).setBackPressHandler(this);
    }
    
    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        mapView.onPause();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        mapView.onDestroy();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The activity must not ask a detached fragment about Back.
        ((FilterViewerActivity) hostActivity).setBackPressHandler(null);
        super.onDetach();
    }
        
    /**
     * Must be called before layout, because onGlobalLayout reads both values.
     */
    public void setBoundsAndLocation(final LatLngBounds bounds, final Location location) {
        this.selectedBounds = bounds;
        this.userLocation = location;
    }
    
    public void setBoundsListener(LatLngBoundsListener listener) {
    	this.boundsListener = listener;
    }

	@Override
	public boolean handleBackPress() {
        // Always returns true, which FilterViewerActivity.onBackPressed takes as handled.
        getFragmentManager().popBackStack(); 
	    return true;
	}

	@Override
	public void onGlobalLayout() {
        // Only the first layout frames the map; later passes leave the user's view alone.
        mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        if (map == null) return;
        // Makes the same choice as FilterViewerActivity.setupMap: centre on the location or on 0,0
        // when there are no bounds, otherwise frame the bounds and outline them.
        if (selectedBounds == null) {
            if (userLocation != null) {
                LatLng latLng = new LatLng(
                    userLocation.getLatitude(),
                    userLocation.getLongitude()
                );
                
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
                
                MarkerOptions opts = new MarkerOptions();
                opts.position(latLng);
                map.addMarker(opts);
            } else if (userLocation == null) { 
                LatLng latLng = new LatLng(0, 0);
                map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 0));
            }
        } else {
            // 30 is the padding in pixels around the region.
            CameraUpdate update = CameraUpdateFactory.newLatLngBounds(selectedBounds, 30);
            map.moveCamera(update);
            
            PolygonOptions polyOptions = new PolygonOptions();
                
            polyOptions.add( selectedBounds.northeast,
                       new LatLng(selectedBounds.northeast.latitude, selectedBounds.southwest.longitude),
                       selectedBounds.southwest,
                       new LatLng(selectedBounds.southwest.latitude, selectedBounds.northeast.longitude));
            polyOptions.strokeColor(Color.RED);
            polyOptions.fillColor(hostActivity.getResources().getColor(R.color.filter_zone_transparent));
            polyOptions.strokeWidth(3.0F);
            map.addPolygon(polyOptions);
        }	
	}

}
