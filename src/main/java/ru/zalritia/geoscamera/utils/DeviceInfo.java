package ru.zalritia.geoscamera.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.Surface;

/** Facts about the device, stored with each photo, and its screen. */
public class DeviceInfo {

    public static Point getScreenSize(Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The rotation of the display from its natural orientation, in degrees. */
    public static int getDisplayRotation(Activity activity) {
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /** A smartphone is portrait in its natural orientation, a tablet landscape. */
    public static DeviceType getDeviceType(Point screenSize, int rotation) {
        boolean portrait = screenSize.y >= screenSize.x;
        boolean naturalPortrait = (rotation == 0 || rotation == 180) ? portrait : !portrait;
        return naturalPortrait ? DeviceType.SMARTPHONE : DeviceType.TABLET;
    }

    public static DeviceType getDeviceType(Activity activity) {
        return getDeviceType(getScreenSize(activity), getDisplayRotation(activity));
    }

    public static String getDeviceName() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** Null where the system does not give it. */
    public static String getDeviceImei(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return manager.getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    public static String getSerialNumber() {
        return Build.SERIAL;
    }

    public static String getDeviceOS() {
        return "Android " + Build.VERSION.RELEASE;
    }
}
