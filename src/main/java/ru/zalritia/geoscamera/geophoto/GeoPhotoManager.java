/*
 * All methods are static and share no state. Reading runs readSegment, which walks the marker
 * segments after SOI until the signed APP10 one, then parse to fill the photo, while readImageInfo
 * adds file size, bounds and Exif data on its own. Writing runs format and record to build the
 * text, buildSegment to frame it and withSegment to splice it into the bytes; both writeToFile
 * overloads then write the whole file at once.
 */
package ru.zalritia.geoscamera.geophoto;

import android.graphics.BitmapFactory;
import android.media.ExifInterface;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Arrays;

import ru.zalritia.geoscamera.utils.DateFormatter;

/**
 * Reads and writes a photo's data inside its JPEG file. The data is an APP10 segment right after
 * SOI: "GEOS\0", a version byte, then UTF-8 "key=value" lines: date and comment first, then each
 * record under a "[sensor]" or "[user]" line. Backslash, CR and LF in values are escaped.
 */
public class GeoPhotoManager {
    private static final int APP10 = 0xFFEA;
    /**
     * Five bytes ending in a zero byte; a segment counts as this data only when its payload starts
     * with them and has at least one more byte.
     */
    private static final byte[] SIGNATURE = {'G', 'E', 'O', 'S', 0};
    private static final int VERSION = 1;
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * @return the version of the photo data in the file, or 0 when it has none
     */
    public static int getGeosDataVersion(String path) {
        byte[] data = readSegment(path);
        // The mask turns the signed byte into 0 to 255, so a file written here reports 1; the byte
        // is always present because hasSignature demands a payload longer than the signature.
        return data == null ? 0 : data[0] & 0xFF;
    }

    /**
     * Never null: a file without photo data (or unreadable) gives a photo with no records. The
     * image info (size, bounds, Exif orientation and date, last change) is filled either way.
     */
    public static GeoPhoto readFromFile(String path) {
        GeoPhoto photo = new GeoPhoto();
        photo.setPath(path);
        byte[] data = readSegment(path);
        if (data != null) {
            // Offset 1 skips the version byte, whatever its value; the rest is the key=value text.
            parse(photo, new String(data, 1, data.length - 1, UTF8));
        }
        photo.setImageInfo(readImageInfo(path));
        return photo;
    }

    /**
     * Writes the photo's data into an existing JPEG file, replacing only its data segment.
     */
    public static void writeToFile(String path, GeoPhoto photo) throws IOException {
        File file = new File(path);
        // The whole file is read into memory first; if reading fails, the IOException leaves the
        // file untouched.
        byte[] jpeg = org.apache.commons.io.FileUtils.readFileToByteArray(file);
        org.apache.commons.io.FileUtils.writeByteArrayToFile(file, withSegment(jpeg, photo));
    }

    /**
     * Writes a new JPEG file from the camera's bytes with the photo's data. Bytes that are not a
     * JPEG (the empty picture of a camera without a sensor) become SOI, the data segment and EOI.
     */
    public static void writeToFile(File target, byte[] jpeg, GeoPhoto photo) throws IOException {
        org.apache.commons.io.FileUtils.writeByteArrayToFile(target, withSegment(jpeg, photo));
    }

    private static byte[] withSegment(byte[] jpeg, GeoPhoto photo) {
        byte[] segment = buildSegment(photo);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Anything not starting with the SOI bytes FF D8, including null and arrays shorter than
        // two, is wrapped instead of spliced; an empty array becomes FF D8, the segment, FF D9.
        if (jpeg == null || jpeg.length < 2 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            out.write(0xFF);
            out.write(0xD8);
            out.write(segment, 0, segment.length);
            out.write(0xFF);
            out.write(0xD9);
            return out.toByteArray();
        }
        // An old data segment is replaced where it stands; otherwise the new one goes after SOI.
        int start = 2;
        // With start and end both at 2 and no old segment found, the output is SOI, the new
        // segment, then every byte after SOI.
        int end = 2;
        int pos = 2;
        while (pos + 4 <= jpeg.length) {
            int marker = ((jpeg[pos] & 0xFF) << 8) | (jpeg[pos + 1] & 0xFF);
            // Stops at a byte pair that is no marker, at start of scan, whose compressed data is
            // not split into length-prefixed segments, or at end of image.
            if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
                break;
            }
            // The big-endian length counts its own two bytes but not the marker, so the next
            // marker sits at pos + 2 + length; an APP0 at 2 with length 16 puts the next one at
            // 20.
            int length = ((jpeg[pos + 2] & 0xFF) << 8) | (jpeg[pos + 3] & 0xFF);
            // The payload runs from after the length to the segment's end, cut at the array's end
            // so the copy holds only bytes of the file.
            if (marker == APP10 && hasSignature(Arrays.copyOfRange(jpeg, pos + 4, Math.min(jpeg.length, pos + 2 + length)))) {
                start = pos;
                // start and end span marker, length and payload, so the old segment is left out of
                // the output.
                end = pos + 2 + length;
                break;
            }
            pos += 2 + length;
        }
        out.write(jpeg, 0, start);
        out.write(segment, 0, segment.length);
        out.write(jpeg, end, jpeg.length - end);
        return out.toByteArray();
    }

    private static byte[] buildSegment(GeoPhoto photo) {
        byte[] text = format(photo).getBytes(UTF8);
        // The length field counts itself (2), the signature (5), the version byte (1) and the
        // text; 100 bytes of text give 108.
        int length = 2 + SIGNATURE.length + 1 + text.length;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(APP10 >> 8);
        out.write(APP10 & 0xFF);
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write(SIGNATURE, 0, SIGNATURE.length);
        out.write(VERSION);
        out.write(text, 0, text.length);
        return out.toByteArray();
    }

    private static boolean hasSignature(byte[] payload) {
        return payload.length > SIGNATURE.length
                && Arrays.equals(Arrays.copyOf(payload, SIGNATURE.length), SIGNATURE);
    }

    /**
     * @return the segment's content after the signature (version byte first), or null
     */
    private static byte[] readSegment(String path) {
        DataInputStream in = null;
        try {
            in = new DataInputStream(new BufferedInputStream(new FileInputStream(path)));
            if (in.readUnsignedShort() != 0xFFD8) {
                return null;
            }
            while (true) {
                int marker = in.readUnsignedShort();
                // Same stop rule as in withSegment: the search ends before the compressed image
                // data or at the end marker.
                if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
                    return null;
                }
                byte[] payload = new byte[in.readUnsignedShort() - 2];
                in.readFully(payload);
                if (marker == APP10 && hasSignature(payload)) {
                    // Drops the signature and keeps the version byte first, as getGeosDataVersion
                    // and readFromFile expect.
                    return Arrays.copyOfRange(payload, SIGNATURE.length, payload.length);
                }
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
        }
    }

    private static ImageInfo readImageInfo(String path) {
        File file = new File(path);
        ImageInfo info = new ImageInfo();
        info.setSize((int) file.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is decoded, filling outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(path, options);
        } catch (RuntimeException e) {
            // a picture with no image data (the host camera's) has no size, as on a device
        }
        info.setWidth(options.outWidth);
        info.setHeight(options.outHeight);
        try {
            ExifInterface exif = new ExifInterface(path);
            // A missing orientation tag gives ORIENTATION_UNDEFINED; a missing original date
            // leaves null.
            info.setOrientation(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_UNDEFINED));
            info.setDateTimeOriginal(exif.getAttribute(ExifInterface.TAG_DATETIME_ORIGINAL));
        } catch (IOException e) {
            // no Exif: orientation and date stay unknown
        }
        info.setDateTimeLastModified(DateFormatter.format(file.lastModified(), "yyyy:MM:dd HH:mm:ss"));
        return info;
    }

    /**
     * Date and comment go before any header so parse, which has no current record yet, assigns
     * them to the photo; records keep their list order, so the last one pushed is still last after
     * reading back.
     */
    private static String format(GeoPhoto photo) {
        StringBuilder sb = new StringBuilder();
        line(sb, "date", photo.getDateTime());
        line(sb, "comment", photo.getComment());
        for (GeoSpatialData d : photo.sensorData) {
            record(sb, "[sensor]", d);
        }
        for (GeoSpatialData d : photo.userData) {
            record(sb, "[user]", d);
        }
        return sb.toString();
    }

    private static void record(StringBuilder sb, String header, GeoSpatialData d) {
        sb.append(header).append('\n');
        line(sb, "gsdType", d.getGsdType());
        line(sb, "latitude", d.getLatitude());
        line(sb, "longitude", d.getLongitude());
        line(sb, "altitude", d.getAltitude());
        line(sb, "locationAccuracy", d.getLocationAccuracy());
        line(sb, "satellitesNumber", d.getSatellitesNumber());
        line(sb, "azimuth", d.getAzimuth());
        line(sb, "pitch", d.getPitch());
        line(sb, "roll", d.getRoll());
        line(sb, "horizontalViewAngle", d.getHorizontalViewAngle());
        line(sb, "verticalViewAngle", d.getVerticalViewAngle());
        line(sb, "zoom", d.getZoom());
        line(sb, "deviceName", d.getDeviceName());
        line(sb, "deviceImei", d.getDeviceImei());
        line(sb, "deviceSerialNumber", d.getDeviceSerialNumber());
        line(sb, "deviceOS", d.getDeviceOS());
        line(sb, "programName", d.getProgramName());
        line(sb, "programLocalName", d.getProgramLocalName());
        line(sb, "programVersionName", d.getProgramVersionName());
        line(sb, "programVersionCode", d.getProgramVersionCode());
        line(sb, "generationDate", d.getGenerationDate());
    }

    private static void line(StringBuilder sb, String key, Object value) {
        if (value != null) {
            // Backslashes are doubled first so the ones added for CR and LF are not doubled again;
            // a value a, LF, b becomes the four characters a, backslash, n, b on one line.
            String s = value.toString().replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n");
            sb.append(key).append('=').append(s).append('\n');
        }
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            // A backslash takes the next character: n gives LF, r gives CR and anything else
            // itself, so a doubled backslash gives one; a backslash at the very end is kept as is.
            if (c == '\\' && i + 1 < s.length()) {
                c = s.charAt(++i);
                sb.append(c == 'n' ? '\n' : c == 'r' ? '\r' : c);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static void parse(GeoPhoto photo, String text) {
        GeoSpatialData d = null;
        // Splitting before unescaping works because escaped values hold no LF; String.split drops
        // trailing empty strings, and lines without = are skipped below.
        for (String line : text.split("\n")) {
            if (line.equals("[sensor]")) {
                d = new GeoSpatialData();
                photo.sensorData.add(d);
                continue;
            }
            if (line.equals("[user]")) {
                d = new GeoSpatialData();
                photo.userData.add(d);
                continue;
            }
            // The first = splits the line, so a value may itself contain =.
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq);
            String value = unescape(line.substring(eq + 1));
            // Before the first header only date and comment are read; after it every key goes to
            // the current record, where set ignores a date or comment line.
            if (d == null) {
                if (key.equals("date")) {
                    photo.setDateTime(value);
                } else if (key.equals("comment")) {
                    photo.setComment(value);
                }
            } else {
                set(d, key, value);
            }
        }
    }

    private static void set(GeoSpatialData d, String key, String value) {
        switch (key) {
            case "gsdType": d.setGsdType(Integer.parseInt(value)); break;
            case "latitude": d.setLatitude(Double.parseDouble(value)); break;
            case "longitude": d.setLongitude(Double.parseDouble(value)); break;
            case "altitude": d.setAltitude(Double.parseDouble(value)); break;
            case "locationAccuracy": d.setLocationAccuracy(Float.parseFloat(value)); break;
            case "satellitesNumber": d.setSatellitesNumber(Integer.parseInt(value)); break;
            case "azimuth": d.setAzimuth(Float.parseFloat(value)); break;
            case "pitch": d.setPitch(Float.parseFloat(value)); break;
            case "roll": d.setRoll(Float.parseFloat(value)); break;
            case "horizontalViewAngle": d.setHorizontalViewAngle(Float.parseFloat(value)); break;
            case "verticalViewAngle": d.setVerticalViewAngle(Float.parseFloat(value)); break;
            case "zoom": d.setZoom(Float.parseFloat(value)); break;
            case "deviceName": d.setDeviceName(value); break;
            case "deviceImei": d.setDeviceImei(value); break;
            case "deviceSerialNumber": d.setDeviceSerialNumber(value); break;
            case "deviceOS": d.setDeviceOS(value); break;
            case "programName": d.setProgramName(value); break;
            case "programLocalName": d.setProgramLocalName(value); break;
            case "programVersionName": d.setProgramVersionName(value); break;
            case "programVersionCode": d.setProgramVersionCode(Integer.parseInt(value)); break;
            case "generationDate": d.setGenerationDate(value); break;
        }
    }
}
