package ru.zalritia.geoscamera;

import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * The application: the debug flag, the application context for static helpers and the answers of
 * the free build.
 */
public class App extends Application {

    public static final boolean DEBUG = false;

    /** Set only by tests; the free build never turns it on. */
    static boolean paid = false;

    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        // Screens display thumbnails through the loader before any of them initialises it.
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this).build());
    }

    public static App getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    public static boolean isFreeVersion() {
        return !paid;
    }

    public static boolean isRestrictedVersion() {
        return !paid;
    }

    public static boolean isConnectionsDisabled() {
        return !paid;
    }

    public static boolean isEmailSendingDisabled() {
        return !paid;
    }

    public static boolean isSendingDisabled() {
        return !paid;
    }

    public static boolean isAutoFilteringUnavailable() {
        return !paid;
    }
}
