/*
 * Holds one photo's data in memory and passes it between Android components as a Parcelable.
 * GeoPhotoManager fills the two record lists directly when reading a file and walks them when
 * writing, so list order is file order. writeToParcel and the Parcel constructor must keep the
 * same field order, and imageInfo travels behind a 1/0 presence flag.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;

/**
 * A photo's data as kept inside its JPEG file: date and time, comment, the sensor records written
 * by the camera and the records the user set later. Pushing a record appends a copy; the getters
 * return the last one pushed, or null.
 */
public class GeoPhoto implements Parcelable {
    static boolean DEBUG = App.DEBUG;

    /**
     * The Parcelable contract requires this public static field for rebuilding instances from a
     * Parcel.
     */
    public static final Parcelable.Creator CREATOR = new GeoPhotoCreator();

    private String path;
    private String comment;
    /**
     * "yyyy:MM:dd HH:mm:ss", or null when unknown
     */
    private String dateTime;
    /**
     * Package-private so GeoPhotoManager can append parsed records directly, without going through
     * pushSensorData.
     */
    final ArrayList<GeoSpatialData> sensorData = new ArrayList<GeoSpatialData>();
    final ArrayList<GeoSpatialData> userData = new ArrayList<GeoSpatialData>();
    private ImageInfo imageInfo;

    public GeoPhoto() {
    }

    /**
     * Reads what writeToParcel wrote, in the same order.
     */
    public GeoPhoto(Parcel in) {
        path = in.readString();
        comment = in.readString();
        dateTime = in.readString();
        // Each list comes as a count followed by that many records; a photo with two sensor
        // records and none from the user reads 2, two records, then 0.
        int count = in.readInt();
        for (int i = 0; i < count; i++) {
            sensorData.add(new GeoSpatialData(in));
        }
        count = in.readInt();
        for (int i = 0; i < count; i++) {
            userData.add(new GeoSpatialData(in));
        }
        // The flag is 1 only when writeToParcel had an image info; otherwise imageInfo stays null.
        if (in.readInt() == 1) {
            imageInfo = new ImageInfo(in);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(comment);
        dest.writeString(dateTime);
        dest.writeInt(sensorData.size());
        for (GeoSpatialData d : sensorData) {
            d.writeToParcel(dest);
        }
        dest.writeInt(userData.size());
        for (GeoSpatialData d : userData) {
            d.writeToParcel(dest);
        }
        if (imageInfo != null) {
            dest.writeInt(1);
            imageInfo.writeToParcel(dest, flags);
        } else {
            dest.writeInt(0);
        }
    }

    public void setPath(String path) {
        this.path = path;
    }

    /**
     * The file name of the photo.
     */
    public String getName() {
        // Needs the path set first, since new File(null) throws a NullPointerException.
        return new File(path).getName();
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public boolean hasSensorData() {
        return !sensorData.isEmpty();
    }

    public GeoSpatialData getSensorData() {
        // Returns the stored last element itself, so changes to it affect this photo.
        return sensorData.isEmpty() ? null : sensorData.get(sensorData.size() - 1);
    }

    public void pushSensorData(GeoSpatialData data) {
        sensorData.add(new GeoSpatialData(data));
    }

    public boolean hasUserData() {
        return !userData.isEmpty();
    }

    public GeoSpatialData getUserData() {
        return userData.isEmpty() ? null : userData.get(userData.size() - 1);
    }

    public void pushUserData(GeoSpatialData data) {
        userData.add(new GeoSpatialData(data));
    }

    public boolean hasImageInfo() {
        return imageInfo != null;
    }

    public ImageInfo getImageInfo() {
        return imageInfo;
    }

    void setImageInfo(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }
}
