package ru.zalritia.geoscamera.preferences;

/** Keeps the root directory chosen in the settings; FileUtils reads it. */
public class RootDirectoryStore {

    public static void setRootDirectory(String path) {
        AppPreferences.getPreferences().edit().putString("application_root_directory", path).commit();
    }
}
