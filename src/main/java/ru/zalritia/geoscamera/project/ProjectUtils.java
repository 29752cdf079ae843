/*
 * Static helpers for project directories under the projects directory, for the "Storage" area, and
 * for the active project. The active project is a directory name stored under "active_project" in
 * app preferences, with an empty string meaning none. Renaming and deleting keep that entry and
 * the per-project filter row in ProjectFilterStore in step with the directories.
 */
package ru.zalritia.geoscamera.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import java.io.File;
import java.io.IOException;

import ru.zalritia.geoscamera.database.ProjectFilterStore;
import ru.zalritia.geoscamera.preferences.AppPreferences;
import ru.zalritia.geoscamera.utils.FileSorter;
import ru.zalritia.geoscamera.utils.FileUtils;

public class ProjectUtils {

    public static File getLastStoragePhoto() {
        File fileStorage = FileUtils.getStoragePhotosDirectory();
        File[] files = fileStorage.listFiles();
        // Sorted first, so the last element is the last photo of Storage under FileSorter's order.
        FileSorter.sort(files);
        // null is returned when the storage directory has no files.
        if (files != null && files.length > 0)
            return files[files.length - 1];
        return null;
    }

    /**
     * Returns null when the photos directory is missing or empty; otherwise returns the last file
     * in FileSorter order.
     */
    public static File getLastPhotoIn(File projectDir) {
        File photosDir = FileUtils.getPhotosDirectory(projectDir);
        File[] geosPhotosFiles = photosDir.listFiles();
        File lastGeosPhoto = null;
        if (geosPhotosFiles != null && geosPhotosFiles.length > 0) {
            FileSorter.sort(geosPhotosFiles);
            lastGeosPhoto=geosPhotosFiles[geosPhotosFiles.length - 1];
        }
        return lastGeosPhoto;
    }

    public static File createProject(String name) {
        File projectsDir = FileUtils.getProjectsDirectory();
        File projectDir = new File(projectsDir, name);
        // The File is returned whether or not mkdir created anything, for example when the name is
        // already taken.
        projectDir.mkdir();
        return projectDir;
    }
    
    public static void renameProject(File projectDir, String newName, Context context) {
        // projectDir keeps its old path after renameTo, so projectDir.getName() below still gives
        // the old name used to find and delete the filter row.
        boolean isActive = isActiveProject(projectDir, context);
        File newProjectDir = new File(FileUtils.getProjectsDirectory(), newName);
        projectDir.renameTo(newProjectDir);
        // The filter row is keyed by project name, so it moves to the new name.
        ProjectFilterStore filterStore = ProjectFilterStore.getInstance(context);
        Cursor cursor = filterStore.getFiltersByName(projectDir.getName());
        if (cursor != null && cursor.moveToFirst()) {
            // The first column of the filter row is copied under the new name before the old row
            // is removed.
            filterStore.addFilter(newName, cursor.getString(0));
        }
        if (cursor != null) cursor.close();
        filterStore.deleteByName(projectDir.getName());
        // The preference is rewritten with the new name only if the old project was the active
        // one.
        if (isActive) {
            setActiveProject(newProjectDir, context);
        }

    }

    public static void deleteProjects(File[] projectDirs, Context context) {
        for (File projectDir : projectDirs) {
            deleteProject(projectDir, context);
        }
    }

    public static boolean hasActiveProject(Context context) {
        File activeProject = getActiveProject();
        // Only the preference is checked; the directory itself may no longer exist.
        return activeProject != null;
    }
    
    public static boolean deleteProject(File projectDir, Context context) {
        try {
            ProjectFilterStore filterStore = ProjectFilterStore.getInstance(context);
            // The filter row and the active entry are removed before the files. Only an
            // IOException from deleteDirectory makes the result false.
            filterStore.deleteByName(projectDir.getName());

            if (isActiveProject(projectDir, context)) {
                clearActiveProject(projectDir, context);
            }

            org.apache.commons.io.FileUtils.deleteDirectory(projectDir);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }
    
    public static File getActiveProject() {
        String activeProjectPath =
                AppPreferences.getPreferences().getString("active_project", "");
        if ("".equals(activeProjectPath))
            return null;
        // The preference holds only the directory name, which FileUtils turns into the full
        // directory.
        return FileUtils.getProjectDirectory(activeProjectPath);
    }
    
    public static File getGrandparent(File file) {
        // Goes two levels up: "/a/b/c/photo.jpg" gives "/a/b".
        String grandparentPath = new File(file.getParent()).getParent();
        return new File(grandparentPath);
    }
    
    public static void setActiveProject(File activeProject, Context context) {
        SharedPreferences.Editor writer = AppPreferences.getPreferences().edit();
        writer.putString("active_project", activeProject.getName());
        // commit writes synchronously, so later reads see the new value at once.
        writer.commit();
    }
    
    public static boolean isStorage(String fileName) {
        // The match is exact and case-sensitive, so "storage" is not treated as Storage.
        return fileName.equals("Storage");
    }

    public static void clearActiveProject(File projectDir, Context context) {
        // This checks again, so calling it for a project that is not active leaves the entry
        // unchanged.
        if (isActiveProject(projectDir, context)) {
            AppPreferences.getPreferences().edit().putString("active_project", "").commit();
        }
    }

    public static boolean isActiveProject(File projectDir, Context context) {
        String activeProjectPath =
                AppPreferences.getPreferences().getString("active_project", "");
        return activeProjectPath.equals(projectDir.getName());
    }
}
