// Stand-in for Google Play services' GoogleMap, as the app calls it: camera, map type and shapes drawn plain on its view.
package com.google.android.gms.maps;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions follow Web Mercator: at zoom z the world is 256 dp * 2^z wide, and the camera target
 * sits at the centre of the map view.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;

    private static final float MIN_ZOOM = 0f;
    private static final float MAX_ZOOM = 21f;
    /** The plain background of each map type, by type (0: none); no tiles are drawn. */
    private static final int[] COLORS = {0xFFEEEEEE, 0xFFF5F0DC, 0xFF9DB38F, 0xFFE0D2B4, 0xFF9FB4CC};

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface SnapshotReadyCallback {
        void onSnapshotReady(Bitmap snapshot);
    }

    /** The app passes none, so the stand-in calls no member of it. */
    public interface CancelableCallback {
    }

    private final View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Object> shapes = new ArrayList<>();
    CameraPosition camera = new CameraPosition(new LatLng(0, 0), MIN_ZOOM, 0, 0);
    private int mapType = MAP_TYPE_NORMAL;
    private OnCameraChangeListener onCameraChangeListener;
    private OnMapClickListener onMapClickListener;

    /** A move ends at once; the listener set by then hears of it once, after the moves in hand. */
    private final Runnable cameraChange = new Runnable() {
        @Override
        public void run() {
            if (onCameraChangeListener != null) {
                onCameraChangeListener.onCameraChange(camera);
            }
        }
    };

    GoogleMap(View view) {
        this.view = view;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public float getMaxZoomLevel() {
        return MAX_ZOOM;
    }

    public float getMinZoomLevel() {
        return MIN_ZOOM;
    }

    public void moveCamera(CameraUpdate update) {
        CameraPosition p = update.move.apply(this);
        camera = new CameraPosition(p.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, p.zoom)), p.tilt, p.bearing);
        handler.removeCallbacks(cameraChange);
        handler.post(cameraChange);
        view.invalidate();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        moveCamera(update);
    }

    public void clear() {
        shapes.clear();
        view.invalidate();
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int type) {
        mapType = type;
        view.invalidate();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Projection getProjection() {
        return new Projection(this, camera);
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        onCameraChangeListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        onMapClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(shapes, options);
        shapes.add(marker);
        view.invalidate();
        return marker;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options);
        shapes.add(circle);
        view.invalidate();
        return circle;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options);
        shapes.add(polyline);
        view.invalidate();
        return polyline;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options);
        shapes.add(polygon);
        view.invalidate();
        return polygon;
    }

    /** The callback gets, posted, a bitmap of the map view drawn at its size. */
    public void snapshot(final SnapshotReadyCallback callback) {
        final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSnapshotReady(bitmap);
            }
        });
    }

    /** The map type's colour, then the shapes in the order added as solid marks at the points of the projection. */
    void draw(Canvas canvas) {
        canvas.drawColor(COLORS[mapType]);
        Projection projection = getProjection();
        for (Object shape : shapes) {
            if (shape instanceof Marker marker) marker.draw(canvas, projection);
            if (shape instanceof Circle circle) circle.draw(canvas, projection);
            if (shape instanceof Polyline polyline) polyline.draw(canvas, projection);
            if (shape instanceof Polygon polygon) polygon.draw(canvas, projection);
        }
    }

    /** A tap on the map view at (x, y). */
    void click(float x, float y) {
        if (onMapClickListener != null) {
            onMapClickListener.onMapClick(fromScreen(camera, x, y));
        }
    }

    int getWidth() {
        return view.getWidth();
    }

    int getHeight() {
        return view.getHeight();
    }

    /** The point of the view at (x, y) pixels, for the given camera. */
    LatLng fromScreen(CameraPosition c, double x, double y) {
        double scale = worldSize(c.zoom);
        double dx = x - view.getWidth() / 2.0;
        double dy = y - view.getHeight() / 2.0;
        double r = Math.toRadians(c.bearing);
        return toLatLng(toX(c.target) + (dx * Math.cos(r) - dy * Math.sin(r)) / scale,
                toY(c.target) + (dx * Math.sin(r) + dy * Math.cos(r)) / scale);
    }

    /** The pixel of the view at the point, for the given camera: the inverse of fromScreen. */
    Point toScreen(CameraPosition c, LatLng p) {
        double scale = worldSize(c.zoom);
        double u = (toX(p) - toX(c.target)) * scale;
        double v = (toY(p) - toY(c.target)) * scale;
        double r = Math.toRadians(c.bearing);
        return new Point((int) (view.getWidth() / 2.0 + u * Math.cos(r) + v * Math.sin(r)),
                (int) (view.getHeight() / 2.0 - u * Math.sin(r) + v * Math.cos(r)));
    }

    /** The largest zoom (bearing and tilt 0) showing the bounds inside the view less the padding. */
    CameraPosition fit(LatLngBounds bounds, int padding) {
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            throw new IllegalStateException("Map size can't be 0: the map view has not been laid out yet.");
        }
        int width = view.getWidth() - 2 * padding;
        int height = view.getHeight() - 2 * padding;
        if (width <= 0 || height <= 0) {
            throw new IllegalStateException("View size is too small after padding is applied.");
        }
        double west = toX(bounds.southwest);
        double east = toX(bounds.northeast);
        if (east < west) {
            east += 1; // the bounds cross the 180th meridian
        }
        double north = toY(bounds.northeast);
        double south = toY(bounds.southwest);
        double fits = Math.min(width / (east - west), height / (south - north));
        float zoom = (float) (Math.log(fits / worldSize(0)) / Math.log(2));
        return new CameraPosition(toLatLng((west + east) / 2, (north + south) / 2), zoom, 0, 0);
    }

    private double worldSize(float zoom) {
        return 256 * view.getResources().getDisplayMetrics().density * Math.pow(2, zoom);
    }

    /** Web Mercator x of the point, 0 (180 W) to 1 (180 E). */
    private static double toX(LatLng p) {
        return (p.longitude + 180) / 360;
    }

    /** Web Mercator y of the point, 0 (north edge) to 1 (south edge). */
    private static double toY(LatLng p) {
        double sin = Math.max(-0.9999, Math.min(0.9999, Math.sin(Math.toRadians(p.latitude))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    private static LatLng toLatLng(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }
}
