package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;

import java.io.File;

class DeleteAndFilterTask extends AsyncTask {
  final GeosPhotosGalleryFragment owner;

  DeleteAndFilterTask(GeosPhotosGalleryFragment owner) {
    this.owner = owner;
  }

  /**
   * Only the first array of params is used; the boolean result of each delete is ignored, so files
   * that fail to delete stay silently.
   */
  protected Void deleteFiles(File[]... params) {
    File[] files = params[0];
    for (File file : files) {
      file.delete();
    }
    return null;
  }

  /**
   * Runs on the UI thread after deletion: it ends the action mode, reloads the file list, then
   * replaces the filtering fragment with a fresh one for the current filter, if one is set.
   */
  protected void startFiltering(Void result) {
    owner.actionMode.finish();
    owner.adapter.reload();
    owner.startFilteringTask(owner.getFragmentManager());
  }

  @Override
  protected Object doInBackground(Object... objs) {
    return deleteFiles((File[][]) objs);
  }
  @Override
  protected void onPostExecute(Object result) {
    startFiltering((Void) result);
  }
}
