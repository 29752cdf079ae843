package ru.zalritia.geoscamera.utils;

import android.os.Environment;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.project.ProjectUtils;

/**
 * The application's folders. Under the root directory: Storage/Photos, Projects/&lt;name&gt; with
 * its Photos, Reports and Selections, Filters, Logos and LogoIcons. Top-level folders are created
 * when asked for; a project's sub-folders only while the project exists.
 */
public class FileUtils {

    /** The root directory, read from the settings on each call. */
    public static File getRootDirectory() {
        String path = AppPreferences.getPreferences().getString("application_root_directory", null);
        File root = path != null ? new File(path)
                : new File(Environment.getExternalStorageDirectory(), "PositionStampCamera");
        root.mkdirs();
        return root;
    }

    /** Called after the root has been changed in the settings: creates the new root. */
    public static void reloadRootDirectory() {
        getRootDirectory();
    }

    /** The folders the file explorer starts from. */
    public static ArrayList<String> getRootPaths() {
        ArrayList<String> paths = new ArrayList<String>();
        paths.add(Environment.getExternalStorageDirectory().getAbsolutePath());
        return paths;
    }

    /** Names of the sub-folders of dir. */
    public static String[] listDirectories(File dir) {
        ArrayList<String> names = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) names.add(file.getName());
            }
        }
        return names.toArray(new String[names.size()]);
    }

    public static File getStorageDirectory() {
        return topLevel(new File(getRootDirectory(), "Storage"));
    }

    public static File getStoragePhotosDirectory() {
        return topLevel(new File(getStorageDirectory(), "Photos"));
    }

    public static File getProjectsDirectory() {
        return topLevel(new File(getRootDirectory(), "Projects"));
    }

    /** The folder of the project of that name; not created. */
    public static File getProjectDirectory(String name) {
        return new File(getProjectsDirectory(), name);
    }

    /** The folder of the project of that name, or null if there is none. */
    public static File findProjectDirectory(String name) {
        File dir = getProjectDirectory(name);
        return dir.exists() ? dir : null;
    }

    public static File getCurrentProjectDir() {
        return ProjectUtils.getActiveProject();
    }

    public static File getPhotosDirectory(File projectDir) {
        return subFolder(projectDir, "Photos");
    }

    public static File getReportsDirectory(File projectDir) {
        return subFolder(projectDir, "Reports");
    }

    public static File getSelectionsDirectory(File projectDir) {
        return subFolder(projectDir, "Selections");
    }

    public static File getFiltersDir() {
        return topLevel(new File(getRootDirectory(), "Filters"));
    }

    public static File getLogosDirectory() {
        return topLevel(new File(getRootDirectory(), "Logos"));
    }

    public static File getIconsDirectory() {
        return topLevel(new File(getRootDirectory(), "LogoIcons"));
    }

    public static File getDataDirectory() {
        return App.getContext().getFilesDir();
    }

    public static File getMapCacheDir() {
        return topLevel(new File(App.getContext().getCacheDir(), "map_tiles"));
    }

    private static File topLevel(File dir) {
        dir.mkdirs();
        return dir;
    }

    /** A deleted project is not brought back by asking for one of its folders. */
    private static File subFolder(File projectDir, String name) {
        File dir = new File(projectDir, name);
        if (projectDir.exists()) dir.mkdir();
        return dir;
    }
}
