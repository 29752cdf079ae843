/*
 * Runs photo filtering for PhotoFilteringFragment on a background thread, reading the fragment's
 * filter, loader, total and listener directly. onPreExecute marks the fragment as filtering and
 * notifies the listener. doInBackground tests each given file and publishes (processed, matched)
 * after every one. onPostExecute stores the result on the fragment, clears the flag and reports
 * completion, so the fragment holds the outcome even when no listener is attached.
 */
package ru.zalritia.geoscamera.geophoto;

import android.os.AsyncTask;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class FilterPhotosTask extends AsyncTask<File, Integer, File []> {

	private String logTag = "GeosPhotosFilteringFragment.FilterGeosPhotosTask";
	final PhotoFilteringFragment fragment;
	
	/**
	 * Создает задачу фильтрации фотографий
	 * @param fragment фрагмент, получающий результаты фильтрации
	 */
	FilterPhotosTask(PhotoFilteringFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	/**
	 * Runs on the UI thread; values arrive in the order published, processed count first, and the
	 * total comes from the fragment.
	 */
	@Override
	protected void onProgressUpdate(Integer... values) {
		if (fragment.debug) Log.v(logTag, "onProgressUpdate");
		if (fragment.listener != null) {
			int processed = values[0];	// обработано изображений
			int matched = values[1];	// прошли фильтрацию
			fragment.listener.onFilterProgress(processed, matched, fragment.totalFiles);
		}
	}
	
	@Override
	protected File [] doInBackground(File... params) {
		if (fragment.debug) Log.v(logTag, "doInBackground");

		List<File> matchedFiles = new ArrayList<File>();
		if (fragment.filter != null) {
			int filtered = 0, 
				matched;
			GeoPhoto photo;
			// Progress is published after every file, so with three files where only the second
			// matches, the listener sees (1,0), (2,1), (3,1).
			for (File photoFile : params) {
				photo = fragment.photoReader.getPhoto(photoFile.getAbsolutePath());
				filtered++;
				if (fragment.filter.match(photo)) {
					matchedFiles.add(photoFile);
				}
				matched = matchedFiles.size();
				publishProgress(filtered, matched);
			}

			return matchedFiles.toArray(new File[matchedFiles.size()]);
		} else {
			// Without a filter no file is read, and the directory listing is returned as it is.
			return fragment.photosDirectory.listFiles();
		}
	}
	
	@Override
	protected void onPostExecute(File [] params) {
		if (fragment.debug) Log.v(logTag, "onPostExecute");
		fragment.filtering = false;
		fragment.filteredFiles = params;
		if (fragment.listener != null) {
			fragment.listener.onFilterComplete(params);
		}
	}
	
	@Override
	protected void onPreExecute() {
		if (fragment.debug) Log.v(logTag, "onPreExecute");
		if (fragment.filter != null) {
			fragment.filtering = true;
			if (fragment.listener != null) {
				fragment.listener.onFilterStart();
			}
		}
	}

}
