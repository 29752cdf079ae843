/*
 * Draws markers for one photo's geospatial data on a Google map, and maps a color index to a
 * palette color. Callers either let drawDirectionMarkers or drawDirection pick the marker kind
 * from the view angles and the camera zoom, or call a drawing method directly. drawDirectionSector
 * and drawViewCone derive points around the photo location with GeoValidator.computeOffset from
 * the azimuth and the horizontal view angle. drawPointMarker places one round bitmap marker. Each
 * drawing method returns its key points with the location first, and it can clear the map before
 * adding its shapes.
 */
package ru.zalritia.geoscamera.geophoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.utils.GeoValidator;

/**
 * utilities class to draw GeoSpatialData markers on Google Maps
 */
public class GeoMarkers {

    private static final boolean DEBUG = App.DEBUG;

    /**
     * colorForIndex and rgbComponents share this palette: indices 0 to 7 give red, green, purple,
     * cyan, orange, pink, yellow and sky blue. COLOR_BLUE and COLOR_RED_LIGHT are used only for
     * the direction and cone markers.
     */
    public static final int COLOR_BLUE = Color.parseColor("#1E3CF0");
    public static final int COLOR_RED_LIGHT = Color.parseColor("#FF1F1F");
    public static final int COLOR_RED = Color.parseColor("#FF0000");
    public static final int COLOR_GREEN = Color.parseColor("#69C427");
    public static final int COLOR_PURPLE = Color.parseColor("#872AFB");
    public static final int COLOR_CYAN = Color.parseColor("#00CAFF");
    public static final int COLOR_ORANGE = Color.parseColor("#FF8E17");
    public static final int COLOR_PINK = Color.parseColor("#FFC4FF");
    public static final int COLOR_YELLOW = Color.parseColor("#F4C000");
    public static final int COLOR_SKY_BLUE = Color.parseColor("#0093DD");

    /**
     * Any index outside 0 to 7, such as 8 or -1, falls back to COLOR_RED, the same as index 0.
     */
    public static int colorForIndex(int index) {
        int clr;

        switch (index) {
            case 0:
                clr = COLOR_RED; break;
            case 1:
                clr = COLOR_GREEN; break;
            case 2:
                clr = COLOR_PURPLE; break;
            case 3:
                clr = COLOR_CYAN; break;
            case 4:
                clr = COLOR_ORANGE; break;
            case 5:
                clr = COLOR_PINK; break;
            case 6:
                clr = COLOR_YELLOW; break;
            case 7:
                clr = COLOR_SKY_BLUE; break;
            default:
                clr = COLOR_RED;
        }

        return clr;
    }

    /**
     * draw GeosData marker depending on zoom level
     *
     * @param fillCircleColor color of geos marker
     * @param drawType 0 - direction sector marker, 1 - view cone marker
     * @param gsdData     geos extra data
     * @param googleMap   GoogleMap
     * @return points of the drawn marker, null for an unknown draw type
     */
    public static LatLng[] drawDirectionMarkers(int fillCircleColor,
                                                int drawType,
                                                GeoSpatialData gsdData,
                                                GoogleMap googleMap) {
        // Stays null when drawType is neither 0 nor 1, so the caller gets null and nothing is
        // drawn.
        LatLng[] markerRect = null;

        // Read from the current camera on each call, so the marker kind matches the zoom at the
        // moment of the call.
        float zoom = googleMap.getCameraPosition().zoom;

        if (DEBUG) Log.d("GeosMarker", "Zoom level = " + zoom);

        float horizontalAngle = gsdData.getHorizontalViewAngle();
        float verticalAngle = gsdData.getVerticalViewAngle();


        switch (drawType) {
            case 0: {
                // Both angles must be positive for a sector. A zero or negative angle on either
                // axis gives a point marker at any zoom.
                if (horizontalAngle > 0 && verticalAngle > 0) {
                    // draw direction sector marker if horizontal and vertical view angles are >0
                    if (zoom > 14.5f) {
                        // The sector uses one color for both the fill and the direction line, and
                        // false keeps the shapes already on the map.
                        markerRect = drawDirectionSector(fillCircleColor, fillCircleColor, gsdData, googleMap, false);
                    } else {
                        markerRect = drawPointMarker(fillCircleColor, gsdData, googleMap, false);
                    }
                } else {
                    // draw direction point marker otherwise
                    markerRect = drawPointMarker(fillCircleColor, gsdData, googleMap, false);
                }
                break;
            }

            case 1: {
                // draw view cone marker. Point marker only if view angles are 0
                if (horizontalAngle > 0 && verticalAngle > 0) {
                    // draw view cone marker
                    if (zoom > 16.0f) {
                        // Type 1 switches to the cone only above zoom 16.0, against 14.5 for the
                        // sector. Below that threshold its point marker is COLOR_SKY_BLUE instead
                        // of the caller's color, matching the cone's center circle.
                        markerRect = drawViewCone(gsdData, googleMap, false);
                    } else {
                        // draw coordinates marker
                        markerRect = drawPointMarker(COLOR_SKY_BLUE, gsdData, googleMap, false);
                    }
                } else {
                    // draw direction point marker otherwise
                    markerRect = drawPointMarker(fillCircleColor, gsdData, googleMap, false);
                }
                break;
            }
        }

        return markerRect;
    }

    /**
     * draw direction sector marker for geoItem
     *
     * @param color          sector marker color
     * @param strokeColor    direction line color
     * @param gsdData geos extra data
     * @param googleMap      GoogleMap
     * @param clear          clear the map if true
     * @return marker rect - an array of 4 points:
     * <p/>
     * 1. geoItem location,
     * 2. end of the direction line,
     * 3. end of the left sector boundary,
     * 4. end of the right sector boundary
     */
    public static LatLng[] drawDirectionSector(int color,
                                               int strokeColor,
                                               GeoSpatialData gsdData,
                                               GoogleMap googleMap,
                                               boolean clear) {

        // Filled in this order: location, end of the direction line, end of the left boundary, end
        // of the right boundary.
        LatLng[] markerRect = new LatLng[4];


        double latitude = gsdData.getLatitude();
        double longitude = gsdData.getLongitude();

        // geos point accuracy
        float accuracy = gsdData.getLocationAccuracy();

        // mark view cone azimuth
        float centralAzimuth = gsdData.getAzimuth();

        // geos point horizontal view angle
        float horizontalViewAngle = gsdData.getHorizontalViewAngle();

        // mark view cone limit azimuths
        float leftAzimuth = centralAzimuth - horizontalViewAngle / 2;
        // The edges are not wrapped into 0 to 360. For example, azimuth 10 with a 60 degree angle
        // gives left -20 and right 40, which go to computeOffset unchanged.
        float rightAzimuth = centralAzimuth + horizontalViewAngle / 2;


        LatLng markerCenter = new LatLng(latitude, longitude);

        markerRect[0] = markerCenter;

        // A circle of radius 0.5 with no stroke marks the exact location as a small dot.
        CircleOptions markerSector = new CircleOptions();

        markerSector.center(markerCenter);
        markerSector.radius(0.5d);
        markerSector.strokeWidth(0.0f);
        markerSector.fillColor(color);

        // direction line
        PolylineOptions centralLine = new PolylineOptions();

        centralLine.add(markerCenter);

        // The direction line ends 100 units from the location along the central azimuth. Both
        // boundary lines use the same length, so all three ends lie on one radius.
        markerRect[1] = GeoValidator.computeOffset(markerCenter, 100.0f, centralAzimuth);
        centralLine.add(markerRect[1]);
        centralLine.width(3.0f);
        centralLine.color(strokeColor);


        // sector boundaries
        PolylineOptions viewLines = new PolylineOptions();
        LatLng left, right;

        left = GeoValidator.computeOffset(markerCenter, 100.0f, leftAzimuth);
        right = GeoValidator.computeOffset(markerCenter, 100.0f, rightAzimuth);

        markerRect[2] = left;
        markerRect[3] = right;

        // Putting the left end, the center and the right end in one polyline draws both boundaries
        // as a V that meets at the location.
        viewLines.add(left);
        viewLines.add(markerCenter);
        viewLines.add(right);
        viewLines.width(3.0f);
        viewLines.color(color);


        // geos point accuracy marker circle
        CircleOptions accuracyCircle = new CircleOptions();
        accuracyCircle.center(markerCenter);
        accuracyCircle.radius(accuracy);
        accuracyCircle.strokeWidth(3.0f);
        accuracyCircle.strokeColor(Color.BLUE);
        accuracyCircle.fillColor(0x8833B5E5);


        // generate view edges marker points
        final int segments = 20;		// arc segments per ring
        final int rings = 4;
        ArrayList<PolylineOptions> viewEdges = new ArrayList();
        // The stride splits the view angle into 20 steps. With a 60 degree angle the stride is 3,
        // and each ring gets 21 points from leftAzimuth to rightAzimuth. Both edges are included
        // because the loop runs up to i == segments.
        float stride = horizontalViewAngle / segments;

        for (int ring = 1; ring < rings + 1; ring++ ) {
            PolylineOptions line = new PolylineOptions();
            line.width(3.0f);
            line.color(color);
            // The rings sit at 20, 40, 60 and 80 units, inside the 100-unit boundary lines.
            float radius = ring * 20;

            for (int i = 0; i <= segments; i++) {
                LatLng point = GeoValidator.computeOffset(markerCenter, radius, leftAzimuth + i * stride);
                line.add(point);
            }

            viewEdges.add(line);
        }

        // gather all the items together

        if (clear) googleMap.clear();

        // draw center point
        googleMap.addCircle(markerSector);

        // draw edges
        googleMap.addPolyline(viewLines);

        for (PolylineOptions line : viewEdges) {
            googleMap.addPolyline(line);
        }


        // draw direction indicator last
        googleMap.addPolyline(centralLine);

        return markerRect;
    }

    /**
     * draw direction point marker for geoItem
     *
     * @param color          marker fill color
     * @param gsdData        geos extra data
     * @param googleMap      GoogleMap
     * @param clear          clear the map if true
     * @return an array with the geoItem location
     */
    public static LatLng[] drawPointMarker(int color,
                                   GeoSpatialData gsdData,
                                   GoogleMap googleMap,
                                   boolean clear) {

        // Holds only the location. Callers that read past index 0 must check the length first,
        // unlike the four-point results of the sector and the cone.
        LatLng[] markerRect = new LatLng[1];


        double latitude = gsdData.getLatitude();
        double longitude = gsdData.getLongitude();


        LatLng markerCenter = new LatLng(latitude, longitude);

        markerRect[0] = markerCenter;

        // marker in the form of circle is being used
        final int markerSize = 32;
        // A 32 by 32 ARGB bitmap stays transparent outside the drawn circle, so the marker looks
        // round.
        Bitmap markerBm = Bitmap.createBitmap(markerSize, markerSize, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(markerBm);
        Paint paint = new Paint();

        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // The fill circle has radius 16 and is centered at (16,16), so it spans the full bitmap
        // width.
        canvas.drawCircle(markerSize /2, markerSize /2, markerSize /2, paint);

        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(4);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of width 4 centered on radius 14 covers radii 12 to 16. This keeps the black
        // ring inside the bitmap edge instead of clipping it.
        canvas.drawCircle(markerSize /2, markerSize /2, markerSize /2 - 2, paint);

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(markerCenter);
        markerOptions.alpha(0.9f);
        // Anchoring at the center puts the circle's middle on the location. Flat lays the icon on
        // the map surface, so it turns with map rotation.
        markerOptions.anchor(0.5f, 0.5f);
        markerOptions.flat(true);

        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(markerBm));
        if (clear) googleMap.clear();
        googleMap.addMarker(markerOptions);

        return markerRect;
    }

    /**
     * Works like drawType 0 of drawDirectionMarkers, but the colors come from gsdType and clear is
     * passed through. Type 1 fills with COLOR_RED_LIGHT and draws a COLOR_BLUE line. Type 0 and
     * every other type use the reverse pair.
     */
    public static LatLng[] drawDirection(GeoSpatialData gsd,
                                 GoogleMap googleMap,
                                 boolean clear) {

        LatLng[] markerRect;

        int fillColor;
        int strokeColor;

        switch (gsd.getGsdType()) {
            case 0: {
                fillColor = GeoMarkers.COLOR_BLUE;
                strokeColor = GeoMarkers.COLOR_RED_LIGHT;
                break;
            }
            case 1: {
                fillColor = GeoMarkers.COLOR_RED_LIGHT;
                strokeColor = GeoMarkers.COLOR_BLUE;
                break;
            }
            default: {
                fillColor = GeoMarkers.COLOR_BLUE;
                strokeColor = GeoMarkers.COLOR_RED_LIGHT;
            }
        }


        // geos point horizontal and vertical view angle
        float horizontalAngle = gsd.getHorizontalViewAngle();
        float verticalAngle = gsd.getVerticalViewAngle();

        // Same rule as the sector case in drawDirectionMarkers: both angles positive and zoom
        // above 14.5. Otherwise a point marker is drawn in the fill color.
        if (horizontalAngle > 0 && verticalAngle > 0) {
            if (googleMap.getCameraPosition().zoom > 14.5f) {
                markerRect = drawDirectionSector(fillColor, strokeColor, gsd, googleMap, clear);
            } else {
                markerRect = drawPointMarker(fillColor, gsd,  googleMap, clear);
            }
        } else {
            markerRect = drawPointMarker(fillColor, gsd,  googleMap, clear);
        }

        return markerRect;
    }


    /**
     * Returns a new three-element array of red, green and blue values from 0 to 255. It uses the
     * same index table as colorForIndex, with the same COLOR_RED fallback. For example, index 0
     * gives {255, 0, 0}.
     */
    public static int[] rgbComponents(int colorIndex) {
        int[] rgbComponents;

        switch (colorIndex) {
            case 0:
                rgbComponents = new int[]{Color.red(COLOR_RED), Color.green(COLOR_RED), Color.blue(COLOR_RED)}; break;
            case 1:
                rgbComponents = new int[]{Color.red(COLOR_GREEN), Color.green(COLOR_GREEN), Color.blue(COLOR_GREEN)}; break;
            case 2:
                rgbComponents = new int[]{Color.red(COLOR_PURPLE), Color.green(COLOR_PURPLE), Color.blue(COLOR_PURPLE)}; break;
            case 3:
                rgbComponents = new int[]{Color.red(COLOR_CYAN), Color.green(COLOR_CYAN), Color.blue(COLOR_CYAN)}; break;
            case 4:
                rgbComponents = new int[]{Color.red(COLOR_ORANGE), Color.green(COLOR_ORANGE), Color.blue(COLOR_ORANGE)}; break;
            case 5:
                rgbComponents = new int[]{Color.red(COLOR_PINK), Color.green(COLOR_PINK), Color.blue(COLOR_PINK)}; break;
            case 6:
                rgbComponents = new int[]{Color.red(COLOR_YELLOW), Color.green(COLOR_YELLOW), Color.blue(COLOR_YELLOW)}; break;
            case 7:
                rgbComponents = new int[]{Color.red(COLOR_SKY_BLUE), Color.green(COLOR_SKY_BLUE), Color.blue(COLOR_SKY_BLUE)}; break;
            default:
                rgbComponents = new int[]{Color.red(COLOR_RED), Color.green(COLOR_RED), Color.blue(COLOR_RED)};
        }

        return rgbComponents;
    }


    /**
     * Draws a filled wedge over the view angle, a black-outlined COLOR_SKY_BLUE center circle, a
     * black direction line and black boundary lines. Returns the same four-point layout as
     * drawDirectionSector.
     */
    public static LatLng[] drawViewCone(GeoSpatialData gsd,
                                 GoogleMap googleMap,
                                 boolean clear) {
        final int fillColor = COLOR_SKY_BLUE;
        final int strokeColor = COLOR_BLUE;


        LatLng[] markerRect = new LatLng[4];


        double latitude = gsd.getLatitude();
        double longitude = gsd.getLongitude();

        // geos point accuracy
        float accuracy = gsd.getLocationAccuracy();

        // mark view cone azimuth
        float centralAzimuth = gsd.getAzimuth();

        // geos point horizontal view angle
        float horizontalViewAngle = gsd.getHorizontalViewAngle();

        // mark view cone limit azimuths
        float leftAzimuth = centralAzimuth - horizontalViewAngle / 2;
        float rightAzimuth = centralAzimuth + horizontalViewAngle / 2;


        LatLng markerCenter = new LatLng(latitude, longitude);

        markerRect[0] = markerCenter;

        // center marker circle
        CircleOptions markerCircle = new CircleOptions();
        markerCircle.center(markerCenter);
        // A radius of 10 makes this center circle much larger than the sector's 0.5 dot.
        markerCircle.radius(10.0);
        markerCircle.strokeWidth(4.0f);
        markerCircle.strokeColor(Color.BLACK);
        markerCircle.fillColor(fillColor);

        // azimuth direction line
        PolylineOptions centralLine = new PolylineOptions();

        centralLine.add(markerCenter);

        // The lines reach 50 units while the wedge's arc sits at 40, so the direction and boundary
        // lines extend 10 units past the cone's rim.
        markerRect[1] = GeoValidator.computeOffset(markerCenter, 50.0f, centralAzimuth);
        centralLine.add(markerRect[1]);
        centralLine.width(3.0f);
        centralLine.color(Color.BLACK);


        // view cone direction lines
        PolylineOptions viewDirectionLines = new PolylineOptions();
        LatLng left, right;

        left = GeoValidator.computeOffset(markerCenter, 50.0f, leftAzimuth);
        right = GeoValidator.computeOffset(markerCenter, 50.0f, rightAzimuth);

        markerRect[2] = left;
        markerRect[3] = right;

        // draw lines
        viewDirectionLines.add(left);
        viewDirectionLines.add(markerCenter);
        viewDirectionLines.add(right);
        viewDirectionLines.width(4.0f);
        viewDirectionLines.color(Color.BLACK);


        // generate view edges marker points
        ArrayList<LatLng> viewPoints = new ArrayList(20);
        // With a 90 degree angle the stride is 4.5, giving 21 arc points from leftAzimuth to
        // rightAzimuth. The list grows past its initial capacity of 20.
        float stride = horizontalViewAngle / 20;

        for (int i = 0; i <= 20; i++) {
            LatLng point = GeoValidator.computeOffset(markerCenter, 40.0f, leftAzimuth + i * stride);
            viewPoints.add(point);
        }

        // gather all the items together

        if (clear) googleMap.clear();


        // draw view cone polygon
        PolygonOptions cone = new PolygonOptions();
        // Starting and ending at the location closes the arc into a pie slice. The slice is filled
        // with COLOR_BLUE, taken from strokeColor, under a black outline.
        cone.add(markerCenter);
        cone.addAll(viewPoints);
        cone.add(markerCenter);
        cone.strokeColor(Color.BLACK);
        cone.strokeWidth(4.0f);
        cone.fillColor(strokeColor);

        Polygon conePolygon = googleMap.addPolygon(cone);

        // draw geocentered circle
        Circle circle = googleMap.addCircle(markerCircle);

        // draw edges
        Polyline directionLine = googleMap.addPolyline(centralLine);
        Polyline boundaryLines = googleMap.addPolyline(viewDirectionLines);

        // The z-index values put the center circle on top, the lines in the middle and the wedge
        // at the bottom, whatever order the shapes were added in.
        circle.setZIndex(2.0f);
        boundaryLines.setZIndex(1.0f);
        directionLine.setZIndex(1.0f);
        conePolygon.setZIndex(0.0f);

        return markerRect;
    }



}
