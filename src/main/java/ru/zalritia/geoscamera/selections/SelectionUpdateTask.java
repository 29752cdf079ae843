/*
 * Removes a set of photo files from the activity's selection off the main thread and saves the
 * result, then has the grid adapter reload. Files are matched by name: their names are subtracted
 * from the selection's photo names before SelectionLoader.save writes the selection file.
 * onPostExecute runs on the main thread, where reloadFiles rebuilds the grid from the updated
 * names.
 */
package ru.zalritia.geoscamera.selections;

import android.os.AsyncTask;

import java.io.File;

import ru.zalritia.geoscamera.utils.ArrayUtils;

class SelectionUpdateTask extends AsyncTask<File[], Void, Void> {
    final SelectionFragment fragment;

    SelectionUpdateTask(SelectionFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected Void doInBackground(File[]... params) {
        // Only the first argument array is used.
        final File[] missingFiles = params[0];

        Selection selection = fragment.activity.getSelection();
        File selectionFile = fragment.activity.getSelectionFile();
        selection.setPhotosNames(ArrayUtils.subtract(selection.getPhotosNames(),
                                              ArrayUtils.toNames(missingFiles)));
        SelectionLoader.save(selectionFile, selection);
        // The same selection object is stored back on the activity after it has been written to
        // the file.
        fragment.activity.setSelection(selection);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        fragment.adapter.reloadFiles();
    }
}
