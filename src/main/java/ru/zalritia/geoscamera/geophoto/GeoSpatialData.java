/*
 * Holds one photo's position, orientation, view angles, zoom and device and program stamp as plain
 * fields behind getters and setters. A record can be duplicated with the copy constructor or
 * carried through an Android Parcel. There, writeToParcel and the Parcel constructor share one
 * fixed field order as the format, so a field that is added or moved must change in both places at
 * the same position. A default-built record has zero numbers and null strings, except zoom, which
 * starts at 1.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Parcel;

/**
 * One position and orientation record of a photo: gsdType 0 is the sensor record written by the
 * camera, 1 a record the user set in the viewer.
 */
public class GeoSpatialData {
    /**
     * Nothing here checks this value: any int given to setGsdType or read from a Parcel is stored
     * as it is.
     */
    private int gsdType;
    private double latitude;
    private double longitude;
    private double altitude;
    private float locationAccuracy;
    private int satellitesNumber;
    private float azimuth;
    private float pitch;
    private float roll;
    private float horizontalViewAngle;
    private float verticalViewAngle;
    /**
     * Starts at 1 only through the default constructor; the copy and Parcel constructors overwrite
     * it with the source's value, even 0.
     */
    private float zoom = 1;
    /**
     * The device and program strings stay null until set, and a null is kept through the copy and
     * through the Parcel.
     */
    private String deviceName;
    private String deviceImei;
    private String deviceSerialNumber;
    private String deviceOS;
    private String programName;
    private String programLocalName;
    private String programVersionName;
    private int programVersionCode;
    /**
     * Kept as text; nothing in this class parses or checks its format.
     */
    private String generationDate;

    /**
     * Leaves every field at its default, so callers fill the record through the setters.
     */
    public GeoSpatialData() {
    }

    /**
     * Copies every field, so a record pushed into a photo no longer follows its source.
     */
    public GeoSpatialData(GeoSpatialData d) {
        // Field for field, so the copy starts with the same gsdType; changing a number on the copy
        // leaves the source as it was.
        gsdType = d.gsdType;
        latitude = d.latitude;
        longitude = d.longitude;
        altitude = d.altitude;
        locationAccuracy = d.locationAccuracy;
        satellitesNumber = d.satellitesNumber;
        azimuth = d.azimuth;
        pitch = d.pitch;
        roll = d.roll;
        horizontalViewAngle = d.horizontalViewAngle;
        verticalViewAngle = d.verticalViewAngle;
        zoom = d.zoom;
        deviceName = d.deviceName;
        deviceImei = d.deviceImei;
        deviceSerialNumber = d.deviceSerialNumber;
        deviceOS = d.deviceOS;
        programName = d.programName;
        programLocalName = d.programLocalName;
        programVersionName = d.programVersionName;
        programVersionCode = d.programVersionCode;
        generationDate = d.generationDate;
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    GeoSpatialData(Parcel in) {
        // Each read must use the type written at the same place. Reading a float where a double
        // was written shifts every later field, so latitude, longitude and altitude must stay
        // doubles here and in writeToParcel.
        gsdType = in.readInt();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        locationAccuracy = in.readFloat();
        satellitesNumber = in.readInt();
        azimuth = in.readFloat();
        pitch = in.readFloat();
        roll = in.readFloat();
        horizontalViewAngle = in.readFloat();
        verticalViewAngle = in.readFloat();
        zoom = in.readFloat();
        deviceName = in.readString();
        deviceImei = in.readString();
        deviceSerialNumber = in.readString();
        deviceOS = in.readString();
        programName = in.readString();
        programLocalName = in.readString();
        programVersionName = in.readString();
        // This int sits between the strings and must stay between programVersionName and
        // generationDate here, as it does in writeToParcel.
        programVersionCode = in.readInt();
        generationDate = in.readString();
    }

    /**
     * Package-private, so only code in this package writes the record. The caller owns dest and
     * its position, and this method only appends the fields after whatever dest already holds.
     */
    void writeToParcel(Parcel dest) {
        // The sequence is one int, three doubles, one float, one int, six floats, seven strings,
        // one int and one string; the Parcel constructor must read exactly this sequence.
        dest.writeInt(gsdType);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(locationAccuracy);
        dest.writeInt(satellitesNumber);
        dest.writeFloat(azimuth);
        dest.writeFloat(pitch);
        dest.writeFloat(roll);
        dest.writeFloat(horizontalViewAngle);
        dest.writeFloat(verticalViewAngle);
        // Zoom is written even when it is the default 1, so a record read back keeps 1 rather than
        // 0.
        dest.writeFloat(zoom);
        dest.writeString(deviceName);
        dest.writeString(deviceImei);
        dest.writeString(deviceSerialNumber);
        dest.writeString(deviceOS);
        dest.writeString(programName);
        dest.writeString(programLocalName);
        dest.writeString(programVersionName);
        dest.writeInt(programVersionCode);
        // GenerationDate goes last; a new field appended after it must also be read after
        // generationDate in the Parcel constructor.
        dest.writeString(generationDate);
    }

    public int getGsdType() {
        return gsdType;
    }

    public void setGsdType(int gsdType) {
        this.gsdType = gsdType;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    public float getLocationAccuracy() {
        return locationAccuracy;
    }

    public void setLocationAccuracy(float locationAccuracy) {
        this.locationAccuracy = locationAccuracy;
    }

    public int getSatellitesNumber() {
        return satellitesNumber;
    }

    public void setSatellitesNumber(int satellitesNumber) {
        this.satellitesNumber = satellitesNumber;
    }

    public float getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(float azimuth) {
        this.azimuth = azimuth;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(float roll) {
        this.roll = roll;
    }

    public float getHorizontalViewAngle() {
        return horizontalViewAngle;
    }

    public void setHorizontalViewAngle(float horizontalViewAngle) {
        this.horizontalViewAngle = horizontalViewAngle;
    }

    public float getVerticalViewAngle() {
        return verticalViewAngle;
    }

    public void setVerticalViewAngle(float verticalViewAngle) {
        this.verticalViewAngle = verticalViewAngle;
    }

    public float getZoom() {
        return zoom;
    }

    /**
     * Any float is kept, including 0 or a negative; nothing here limits the zoom.
     */
    public void setZoom(float zoom) {
        this.zoom = zoom;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getDeviceImei() {
        return deviceImei;
    }

    public void setDeviceImei(String deviceImei) {
        this.deviceImei = deviceImei;
    }

    public String getDeviceSerialNumber() {
        return deviceSerialNumber;
    }

    public void setDeviceSerialNumber(String deviceSerialNumber) {
        this.deviceSerialNumber = deviceSerialNumber;
    }

    public String getDeviceOS() {
        return deviceOS;
    }

    public void setDeviceOS(String deviceOS) {
        this.deviceOS = deviceOS;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public String getProgramLocalName() {
        return programLocalName;
    }

    public void setProgramLocalName(String programLocalName) {
        this.programLocalName = programLocalName;
    }

    public String getProgramVersionName() {
        return programVersionName;
    }

    public void setProgramVersionName(String programVersionName) {
        this.programVersionName = programVersionName;
    }

    public int getProgramVersionCode() {
        return programVersionCode;
    }

    public void setProgramVersionCode(int programVersionCode) {
        this.programVersionCode = programVersionCode;
    }

    public String getGenerationDate() {
        return generationDate;
    }

    public void setGenerationDate(String generationDate) {
        this.generationDate = generationDate;
    }
}
