package ru.zalritia.geoscamera.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

/** The program's name and version, stored with each photo, and the free space for new files. */
public class AppInfo {

    private static final long MIN_FREE_SPACE = 5 * 1024 * 1024;

    /** Whether the root directory's volume has room for more photos. */
    public static boolean hasFreeSpace() {
        return FileUtils.getRootDirectory().getUsableSpace() > MIN_FREE_SPACE;
    }

    public static String getProgramName() {
        return "PositionStampCamera";
    }

    public static String getProgramLocalName() {
        return App.getContext().getString(R.string.app_name);
    }

    public static String getVersionName() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static int getVersionCode() {
        Context context = App.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
