/*
 * Helpers that summarize geo photos. For one photo, they give a reverse-geocoded address. For a
 * set of photo paths, they give the span from earliest to latest date and the area of the box
 * around the photos' coordinates. getSpatialData decides which coordinates count, preferring user
 * data over sensor data, and both getAddress and getArea go through it. getDateBounds and getArea
 * load photos by path from the GeoPhotoCachedLoader singleton, and getDateRange formats what
 * getDateBounds returns. When the address cannot be found, a fixed fallback text is returned; when
 * there are no usable dates or points, the date range and area are null.
 */
package ru.zalritia.geoscamera.geophoto;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.utils.DateFormatter;
import ru.zalritia.geoscamera.utils.GeoValidator;
import ru.zalritia.geoscamera.utils.SizeFormatter;

public class GeoPhotoUtils {

    private static final boolean debug = App.DEBUG && false;

    /**
     * Asks Geocoder for at most one result at the chosen coordinates and joins all of its address
     * lines with ", ". For example, lines "A", "B" and "C" give "A, B, C". No spatial data, no
     * result, no address lines and an IOException from the lookup all return the same fallback
     * text.
     */
    public static String getAddress(Context context, GeoPhoto photo) {
        Geocoder geocoder = new Geocoder(context);
        GeoSpatialData data = getSpatialData(photo);

        String addressText;

        if (data == null) {
            addressText = "Address not determined";
        } else {
            List<Address> addresses = null;

            try {
                addresses = geocoder.getFromLocation(data.getLatitude(),
                        data.getLongitude(), 1);
                if (addresses != null && addresses.size() > 0) {
                    Address address = addresses.get(0);

                    // getMaxAddressLineIndex is -1 when the address has no lines, so the max >= 0
                    // check guards the first getAddressLine(0) call.
                    final int max = address.getMaxAddressLineIndex();
                    if (max >= 0) {
                        StringBuilder sb = new StringBuilder(address.getAddressLine(0));
                        for (int i = 1; i <= max; i++) {
                            sb.append(", ").append(address.getAddressLine(i));
                        }
                        addressText = sb.toString();
                    } else {
                        addressText = "Address not determined";
                    }
                } else {
                    addressText = "Address not determined";
                }
            } catch (IOException ex) {
                addressText = "Address not determined";
            }
        }
        return addressText;
    }

    /**
     * User data wins when the photo has both kinds. Returns null when it has neither, and every
     * caller in this class checks for that null.
     */
    public static GeoSpatialData getSpatialData(GeoPhoto photo){
        if (photo.hasUserData()) {
            return photo.getUserData();
        } else if (photo.hasSensorData()) {
            return photo.getSensorData();
        }
        return null;
    }

    /**
     * Parses each photo's date with the pattern yyyy:MM:dd HH:mm:ss and keeps only positive
     * results. Returns {earliest, latest}, or null when no date is kept, which includes an empty
     * input array. A single kept date fills both slots with the same value.
     */
    public static long[] getDateBounds(String[] geosPhotos){
        long[] bounds = new long[2];

        if (debug) Log.d("GeosPhotoUtils", "GeosPhotos count = " + geosPhotos.length);
        GeoPhotoCachedLoader loader = GeoPhotoCachedLoader.getInstance();
        ArrayList<Long> timestamps = new ArrayList<Long>();
        for (String path : geosPhotos) {
            GeoPhoto photo = loader.getPhoto(path);
            String date = photo.getDateTime();
            long t = DateFormatter.parseDate(date, "yyyy:MM:dd HH:mm:ss");
            if (t > 0) {
                timestamps.add(t);
            }
        }

        if (timestamps.size() == 0) {
            bounds = null;
        } else {
            if (debug) Log.d("GeosPhotoUtils", "Dates count = " + timestamps.size());
            // After sorting, the first element is the earliest time and the last is the latest.
            Collections.sort(timestamps);
            bounds[0] = timestamps.get(0);
            bounds[1] = timestamps.get(timestamps.size() - 1);
        }
        return bounds;
    }

    /**
     * Formats both bounds with the caller's pattern. The " - " separator is added only when both
     * dates format to non-null; if only one does, that date appears alone. Equal bounds still give
     * "d - d". Returns null when getDateBounds finds no dates.
     */
    public static String getDateRange(String[] geosPhotos, String dateFormat) {
        long[] bounds = getDateBounds(geosPhotos);

        String dateText = null;

        StringBuilder sb;
        if (bounds != null) {
            String firstDate = DateFormatter.format(bounds[0], dateFormat);
            String lastDate = DateFormatter.format(bounds[1], dateFormat);
            if (debug) Log.d("GeosPhotoUtils", "earliestDate = " + firstDate);
            if (debug) Log.d("GeosPhotoUtils", "latestDate = " + lastDate);
            sb = new StringBuilder();
            if (firstDate != null) {
                sb.append(firstDate);
                if (debug) Log.d("GeosPhotoUtils", "earliestDate appended");
            }
            if (firstDate != null && lastDate != null) {
                sb.append(" - ");
                if (debug) Log.d("GeosPhotoUtils", " \"-\" appended");
            }
            if (lastDate != null) {
                sb.append(lastDate);
                if (debug) Log.d("GeosPhotoUtils", "latestDate appended");
            }
            dateText = sb.toString();
        }

        return dateText;
    }


    /**
     * Builds a LatLngBounds from each photo whose chosen coordinates pass GeoValidator. It then
     * estimates the box's area in square meters as average width times average height, and formats
     * that number with SizeFormatter.
     */
    public static String getArea(String[] geosPhotos) {
        GeoPhotoCachedLoader loader = GeoPhotoCachedLoader.getInstance();
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (String photoPath : geosPhotos) {
            GeoSpatialData spatialData = getSpatialData(loader.getPhoto(photoPath));
            if (spatialData != null) {
                double latitude = spatialData.getLatitude();
                double longitude = spatialData.getLongitude();
                if (GeoValidator.isValid(latitude, longitude)) {
                    LatLng latLng = new LatLng(latitude, longitude);
                    if (debug) Log.d("GeosPhotoUtils", "Lat = " + latitude);
                    if (debug) Log.d("GeosPhotoUtils", "Lng = " + longitude);
                    builder.include(latLng);
                }
            }
        }

        String areaText = null;

        // All work that needs the bounds stays inside the try, because build() throws
        // IllegalStateException when no point was included. In that case areaText stays null.
        try {
            LatLngBounds bounds = builder.build();
            LatLng topRight = bounds.northeast;
            LatLng bottomLeft = bounds.southwest;
            // The two missing corners are made from the northeast and southwest ones, so each of
            // the four sides can be measured.
            LatLng topLeft = new LatLng(topRight.latitude, bottomLeft.longitude);
            LatLng bottomRight = new LatLng(bottomLeft.latitude, topRight.longitude);

            float[] distanceArray = new float[3];

            // Top and bottom widths differ because the same longitude span is shorter at latitudes
            // nearer a pole. Only distanceArray[0], the distance, is read, and the array is reused
            // by each call.
            Location.distanceBetween(
                    topLeft.latitude, topLeft.longitude,
                    topRight.latitude, topRight.longitude,
                    distanceArray);
            float widthTop = distanceArray[0];
            if (debug) {
                Log.d("GeosPhotoUtils", "Top Width  = " + widthTop);
            }
            Location.distanceBetween(
                    bottomLeft.latitude, bottomLeft.longitude,
                    bottomRight.latitude, bottomRight.longitude,
                    distanceArray);
            float widthBottom = distanceArray[0];
            if (debug) {
                Log.d("GeosPhotoUtils", "Bottom Width  = " + widthBottom);
            }

            // The left and right heights run along meridians, so both are normally close to the
            // same value.
            Location.distanceBetween(
                    topLeft.latitude, topLeft.longitude,
                    bottomLeft.latitude, bottomLeft.longitude,
                    distanceArray);
            float heightLeft = distanceArray[0];
            if (debug) {
                Log.d("GeosPhotoUtils", "Left Height  = " + heightLeft);
            }
            Location.distanceBetween(
                    topRight.latitude, topRight.longitude,
                    bottomRight.latitude, bottomRight.longitude,
                    distanceArray);
            float heightRight = distanceArray[0];
            if (debug) {
                Log.d("GeosPhotoUtils", "Right Height  = " + heightRight);
            }
            // area of the bounding box from the averaged opposite sides
            float averageWidth = (widthTop + widthBottom)/2;
            float averageHeight = (heightLeft + heightRight)/2;
            // Worked example: widths of 1000 and 980 average to 990, and heights of 500 and 500
            // average to 500, so square is 495000.
            float square = averageWidth * averageHeight;
            if (debug) {
                Log.d("GeosPhotoUtils", "Square  = " + square);
            }

            areaText = SizeFormatter.format(square);
        } catch (IllegalStateException ex) {
            // no valid points to build the bounds from
        }

        return areaText;
    }
}
