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
   * starts a fresh filtering fragment with the current filter.
   */
  protected void startFiltering(Void result) {
    owner.actionMode.finish();
    owner.adapter.reload();
    android.support.v4.app.FragmentManager fragmentManager = owner.getFragmentManager();
    owner.filterTask = PhotoFilteringFragment.newInstance(owner.photosDir.getAbsolutePath());
    owner.filterTask.setListener(owner);
    owner.filterTask.setFilter(owner.filter);
    fragmentManager.beginTransaction().add(owner.filterTask, "filtering_task").commit();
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
