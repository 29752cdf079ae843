/*
 * Copies the given files into the directory set by setPhotosDir, on a background thread, and
 * creates that directory first. SetPhotosDir must be called before execute. A file that fails to
 * copy is printed and skipped, so the remaining files are still copied.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

/**
 * Copies the gallery's photos into a project's photos directory in the background.
 */
class PhotoCopyTask extends AsyncTask<File, Void, Void> {
    final GeosPhotosGalleryFragment owner;
    private File photosDir;

    PhotoCopyTask(GeosPhotosGalleryFragment owner) {
        this.owner = owner;
    }

    void setPhotosDir(File photosDir) {
        this.photosDir = photosDir;
    }

    @Override
    protected Void doInBackground(File... files) {
        photosDir.mkdirs();
        for (File file : files) {
            try {
                // Keeps each file's name and replaces a file of the same name already in
                // photosDir.
                FileUtils.copyFileToDirectory(file, photosDir);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
