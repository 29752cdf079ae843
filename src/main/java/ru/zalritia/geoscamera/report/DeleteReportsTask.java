/*
 * Deletes the given report files on a background thread, ignoring each delete's result, then
 * refreshes the gallery adapter on the main thread so the removed files drop out of the list.
 */
package ru.zalritia.geoscamera.report;

import android.os.AsyncTask;

import java.io.File;

class DeleteReportsTask extends AsyncTask<File, Integer, Void> {

    final ReportsGalleryFragment reportsFragment;

    DeleteReportsTask(ReportsGalleryFragment reportsFragment) {
        this.reportsFragment = reportsFragment;
    }

    @Override
    protected Void doInBackground(File... params) {
        for (File f : params) {
            f.delete();
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        reportsFragment.adapter.refresh();
    }
}
