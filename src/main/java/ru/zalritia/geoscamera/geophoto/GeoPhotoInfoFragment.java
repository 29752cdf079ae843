/*
 * Builds a scrollable, read-only info screen for one geo photo passed in through the fragment
 * arguments. newInstance packs the photo into a Bundle, and onCreate reads it back into the photo
 * field. onCreateView runs later in the lifecycle and fills up to three blocks of the inflated
 * layout: sensor data, user data and image info. The sensor and user blocks use the same child
 * view ids and are filled by the same steps, each from its own GeoSpatialData. Coordinates and
 * angles go through CoordinateFormatter, while program and device fields are shown as stored. If
 * no photo was supplied, the layout is returned with nothing filled in.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.helpers.OrientationManager;
import ru.zalritia.geoscamera.utils.CoordinateFormatter;
import ru.zalritia.geoscamera.utils.SizeFormatter;

public class GeoPhotoInfoFragment extends Fragment {

    private final String tag = "GeosPhotoInfoFragment";
    private final boolean debug = App.DEBUG && false;
    /**
     * Set in onCreate from the arguments. It stays null when the fragment was built without
     * newInstance, and then onCreateView fills nothing.
     */
    private GeoPhoto photo;

    /**
     * Passing the photo through arguments instead of a field lets the framework hand it back when
     * it recreates the fragment, for example after a rotation.
     */
    public static GeoPhotoInfoFragment newInstance(GeoPhoto photo) {
        GeoPhotoInfoFragment fragment = new GeoPhotoInfoFragment();
        Bundle args = new Bundle();
        // This key must match the one read in onCreate exactly, or the photo comes back as null
        // and the screen stays empty.
        args.putParcelable("parcelable_geos_photo", photo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent container. The result is cast to ScrollView, so the layout's
        // root element must be a ScrollView or the cast throws ClassCastException.
        ScrollView v = (ScrollView) inflater.inflate(R.layout.fragment_geosphoto_info, null);

        if (photo != null) {
            // Lookups below are made on each block and not on v. The sensor and user blocks reuse
            // the same child ids, so a search of the whole tree would return the first match for
            // both.
            LinearLayout imageInfoBlock = (LinearLayout) v.findViewById(R.id.image_info_block);
            LinearLayout sensorDataBlock = (LinearLayout) v.findViewById(R.id.sensor_data_block);
            LinearLayout userDataBlock = (LinearLayout) v.findViewById(R.id.user_data_block);

            // The sensor block is switched to visible only when the photo reports sensor data.
            // Otherwise it keeps the visibility set in the layout.
            if (photo.hasSensorData()){
                sensorDataBlock.setVisibility(View.VISIBLE);

                TextView latitude;
                TextView longitude;
                TextView altitude;
                TextView satellites;
                TextView azimuth;
                TextView pitch;
                TextView roll;
                TextView horizontalViewAngle;
                TextView verticalViewAngle;
                TextView zoom;

                TextView programName;
                TextView programLocalName;
                TextView programVersionName;
                TextView programVersionCode;
                TextView generationDate;

                TextView deviceName;
                TextView deviceImei;
                TextView deviceSerialNumber;
                TextView deviceOS;

                // Every value written into the sensor block comes from this one object.
                GeoSpatialData sD = photo.getSensorData();

                // Scoped to sensorDataBlock so each id resolves to this block's own copy of the
                // field and not the user block's.
                latitude = ((TextView) sensorDataBlock.findViewById(R.id.tv_latitude));
                longitude = ((TextView) sensorDataBlock.findViewById(R.id.tv_longitude));
                altitude = ((TextView) sensorDataBlock.findViewById(R.id.tv_altitude));
                satellites = ((TextView) sensorDataBlock.findViewById(R.id.tv_satellites));
                azimuth = ((TextView) sensorDataBlock.findViewById(R.id.tv_azimuth));
                pitch = ((TextView) sensorDataBlock.findViewById(R.id.tv_pitch));
                roll = ((TextView) sensorDataBlock.findViewById(R.id.tv_roll));
                horizontalViewAngle = ((TextView) sensorDataBlock.findViewById(R.id.tv_hor_view_angle));
                verticalViewAngle = ((TextView) sensorDataBlock.findViewById(R.id.tv_ver_view_angle));
                zoom = ((TextView) sensorDataBlock.findViewById(R.id.tv_zoom));

                programName = ((TextView) sensorDataBlock.findViewById(R.id.tv_program_name));
                programLocalName = ((TextView) sensorDataBlock.findViewById(R.id.tv_program_Local_name));
                programVersionName = ((TextView) sensorDataBlock.findViewById(R.id.tv_program_version_name));
                programVersionCode = ((TextView) sensorDataBlock.findViewById(R.id.tv_program_version_code));
                generationDate = ((TextView) sensorDataBlock.findViewById(R.id.tv_generation_date));

                deviceName = ((TextView) sensorDataBlock.findViewById(R.id.tv_device_name));
                deviceImei = ((TextView) sensorDataBlock.findViewById(R.id.tv_device_imei));
                deviceSerialNumber = ((TextView) sensorDataBlock.findViewById(R.id.tv_device_serial_number));
                deviceOS = ((TextView) sensorDataBlock.findViewById(R.id.tv_device_os));

                //set values
                String substLatitude = CoordinateFormatter.formatLatitude(sD.getLatitude(), sD.getLocationAccuracy());
                // Latitude and longitude are formatted together with the location accuracy.
                // Altitude and the orientation values below are each formatted from their single
                // value.
                String substLongitude = CoordinateFormatter.formatLongitude(sD.getLongitude(), sD.getLocationAccuracy());
                String substAltitude = CoordinateFormatter.formatAltitude(sD.getAltitude());

                String substSatellites = CoordinateFormatter.formatSatellites(sD.getSatellitesNumber());
                String substAzimuth = CoordinateFormatter.formatAzimuth(sD.getAzimuth());
                String substPitch = CoordinateFormatter.formatPitch(sD.getPitch());
                String substRoll = CoordinateFormatter.formatRoll(sD.getRoll());
                String substHorViewAngle = CoordinateFormatter.formatHorizontalViewAngle(sD.getHorizontalViewAngle());
                String substVerViewAngle = CoordinateFormatter.formatVerticalViewAngle(sD.getVerticalViewAngle());
                String substZoom = CoordinateFormatter.formatZoom(sD.getZoom());

                latitude.setText(substLatitude);
                longitude.setText(substLongitude);
                altitude.setText(substAltitude);
                satellites.setText(substSatellites);

                azimuth.setText(substAzimuth);
                pitch.setText(substPitch);
                roll.setText(substRoll);
                horizontalViewAngle.setText(substHorViewAngle);
                verticalViewAngle.setText(substVerViewAngle);
                zoom.setText(substZoom);

                // Program and device fields are plain strings and are written as they are, with no
                // formatter.
                programName.setText(sD.getProgramName());
                programLocalName.setText(sD.getProgramLocalName());
                programVersionName.setText(sD.getProgramVersionName());
                // The version code is an int, so it is turned into text first. Passing the int
                // straight to setText would make Android treat it as a string resource id.
                programVersionCode.setText(Integer.toString(sD.getProgramVersionCode()));
                generationDate.setText(sD.getGenerationDate());

                deviceName.setText(sD.getDeviceName());
                deviceImei.setText(sD.getDeviceImei());
                deviceSerialNumber.setText(sD.getDeviceSerialNumber());
                deviceOS.setText(sD.getDeviceOS());
            }

            // Same steps as the sensor block, but using the user data inside userDataBlock. When
            // the photo has both kinds of data, both blocks are shown, each with its own values.
            if(photo.hasUserData()) {
                userDataBlock.setVisibility(View.VISIBLE);

                TextView latitude;
                TextView longitude;
                TextView altitude;
                TextView satellites;
                TextView azimuth;
                TextView pitch;
                TextView roll;
                TextView horizontalViewAngle;
                TextView verticalViewAngle;
                TextView zoom;

                TextView programName;
                TextView programLocalName;
                TextView programVersionName;
                TextView programVersionCode;
                TextView generationDate;

                TextView deviceName;
                TextView deviceImei;
                TextView deviceSerialNumber;
                TextView deviceOS;

                // Every value written into the user block comes from this object.
                GeoSpatialData uD = photo.getUserData();

                // Scoped to userDataBlock for the same reason the sensor lookups are scoped to
                // their block.
                latitude = ((TextView) userDataBlock.findViewById(R.id.tv_latitude));
                longitude = ((TextView) userDataBlock.findViewById(R.id.tv_longitude));
                altitude = ((TextView) userDataBlock.findViewById(R.id.tv_altitude));
                satellites = ((TextView) userDataBlock.findViewById(R.id.tv_satellites));
                azimuth = ((TextView) userDataBlock.findViewById(R.id.tv_azimuth));
                pitch = ((TextView) userDataBlock.findViewById(R.id.tv_pitch));
                roll = ((TextView) userDataBlock.findViewById(R.id.tv_roll));
                horizontalViewAngle = ((TextView) userDataBlock.findViewById(R.id.tv_hor_view_angle));
                verticalViewAngle = ((TextView) userDataBlock.findViewById(R.id.tv_ver_view_angle));
                zoom = ((TextView) userDataBlock.findViewById(R.id.tv_zoom));

                programName = ((TextView) userDataBlock.findViewById(R.id.tv_program_name));
                programLocalName = ((TextView) userDataBlock.findViewById(R.id.tv_program_Local_name));
                programVersionName = ((TextView) userDataBlock.findViewById(R.id.tv_program_version_name));
                programVersionCode = ((TextView) userDataBlock.findViewById(R.id.tv_program_version_code));
                generationDate = ((TextView) userDataBlock.findViewById(R.id.tv_generation_date));

                deviceName = ((TextView) userDataBlock.findViewById(R.id.tv_device_name));
                deviceImei = ((TextView) userDataBlock.findViewById(R.id.tv_device_imei));
                deviceSerialNumber = ((TextView) userDataBlock.findViewById(R.id.tv_device_serial_number));
                deviceOS = ((TextView) userDataBlock.findViewById(R.id.tv_device_os));

                //set values
                String substLatitude = CoordinateFormatter.formatLatitude(uD.getLatitude(), uD.getLocationAccuracy());
                // Formatted the same way as the sensor values, so the two blocks can be compared
                // line by line.
                String substLongitude = CoordinateFormatter.formatLongitude(uD.getLongitude(), uD.getLocationAccuracy());
                String substAltitude = CoordinateFormatter.formatAltitude(uD.getAltitude());

                String substSatellites = CoordinateFormatter.formatSatellites(uD.getSatellitesNumber());
                String substAzimuth = CoordinateFormatter.formatAzimuth(uD.getAzimuth());
                String substPitch = CoordinateFormatter.formatPitch(uD.getPitch());
                String substRoll = CoordinateFormatter.formatRoll(uD.getRoll());
                String substHorViewAngle = CoordinateFormatter.formatHorizontalViewAngle(uD.getHorizontalViewAngle());
                String substVerViewAngle = CoordinateFormatter.formatVerticalViewAngle(uD.getVerticalViewAngle());
                String substZoom = CoordinateFormatter.formatZoom(uD.getZoom());

                latitude.setText(substLatitude);
                longitude.setText(substLongitude);
                altitude.setText(substAltitude);
                satellites.setText(substSatellites);

                azimuth.setText(substAzimuth);
                pitch.setText(substPitch);
                roll.setText(substRoll);
                horizontalViewAngle.setText(substHorViewAngle);
                verticalViewAngle.setText(substVerViewAngle);
                zoom.setText(substZoom);

                programName.setText(uD.getProgramName());
                programName.setText(uD.getProgramName());
                programLocalName.setText(uD.getProgramLocalName());

                programVersionName.setText(uD.getProgramVersionName());
                // Converted to text for the same reason as the sensor version code.
                programVersionCode.setText(Integer.toString(uD.getProgramVersionCode()));

                generationDate.setText(uD.getGenerationDate());

                deviceName.setText(uD.getDeviceName());
                deviceImei.setText(uD.getDeviceImei());
                deviceSerialNumber.setText(uD.getDeviceSerialNumber());
                deviceOS.setText(uD.getDeviceOS());
            }

            // The image block is filled only when image info exists. Unlike the other two blocks,
            // its visibility is not changed here, so the layout alone decides whether it shows.
            if (photo.hasImageInfo()){
                ImageInfo imageInfo = photo.getImageInfo();

                TextView imageName;
                TextView imageSize;
                TextView imageResolution;
                TextView imageOrientation;
                TextView imageDateTime;

                imageName = ((TextView) imageInfoBlock.findViewById(R.id.tv_image_name));
                imageSize = ((TextView) imageInfoBlock.findViewById(R.id.tv_image_size));
                imageResolution = ((TextView) imageInfoBlock.findViewById(R.id.tv_image_resolution));
                imageOrientation = ((TextView) imageInfoBlock.findViewById(R.id.tv_image_orientation));
                imageDateTime = ((TextView) imageInfoBlock.findViewById(R.id.tv_image_date_time));

                // The name is read from the photo itself, not from imageInfo.
                imageName.setText(photo.getName());
                int width = imageInfo.getWidth();
                int height = imageInfo.getHeight();
                // Resolution is written only when both sides are positive. For example, 0 x 1080
                // leaves the field with its text from the layout.
                if (width > 0 && height > 0){
                    imageResolution.setText(width + " x " + height);
                }
                imageSize.setText(SizeFormatter.format(imageInfo.getSize()));
                // The stored orientation code is shown through OrientationManager's name for it,
                // not as the raw number.
                imageOrientation.setText(OrientationManager.orientationName(imageInfo.getOrientation()));
                imageDateTime.setText(imageInfo.getDateTimeOriginal());
            }
        }
        // The view is returned in every case, with or without a photo.
        return v;
    }

    /**
     * Runs before onCreateView in the fragment lifecycle, so photo is already set when the views
     * are filled.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // Arguments are null when the fragment was created without newInstance. In that case photo
        // keeps its null value.
        if (arguments != null) {
            photo = arguments.getParcelable("parcelable_geos_photo");
        }
    }
}
