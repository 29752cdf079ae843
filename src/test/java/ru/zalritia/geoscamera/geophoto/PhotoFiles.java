package ru.zalritia.geoscamera.geophoto;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * JPEG photos carrying photo data, written by the app's own GeoPhotoManager.
 */
class PhotoFiles {

    /** A plain JPEG of the given size, as a camera would deliver it. */
    static byte[] jpeg(int width, int height) throws IOException {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, x * 255 / width << 16 | y * 255 / height << 8 | 0x80);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    static GeoSpatialData record(int type, double latitude, double longitude, float azimuth) {
        GeoSpatialData d = new GeoSpatialData();
        d.setGsdType(type);
        d.setLatitude(latitude);
        d.setLongitude(longitude);
        d.setAzimuth(azimuth);
        d.setHorizontalViewAngle(60);
        d.setVerticalViewAngle(45);
        d.setDeviceName("Device " + type);
        return d;
    }

    /**
     * Writes dir/name with the date, an optional comment and the given records (sensor first,
     * then user; either may be null), last modified at the given time.
     */
    static File write(File dir, String name, String dateTime, String comment, GeoSpatialData sensor,
                      GeoSpatialData user, long lastModified) throws IOException {
        GeoPhoto photo = new GeoPhoto();
        photo.setDateTime(dateTime);
        photo.setComment(comment);
        if (sensor != null) photo.pushSensorData(sensor);
        if (user != null) photo.pushUserData(user);
        File file = new File(dir, name);
        GeoPhotoManager.writeToFile(file, jpeg(64, 48), photo);
        file.setLastModified(lastModified);
        return file;
    }
}
