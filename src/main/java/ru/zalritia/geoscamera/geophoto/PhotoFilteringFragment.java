/*
 * Retained fragment that filters the photos of one directory and keeps the outcome for whoever
 * attaches later. newInstance stores the path in the arguments. setFilter must be called before
 * onCreate, because onCreate starts a FilterPhotosTask only when both path and filter are present
 * and the directory exists. The task writes filtering, filteredFiles and progress into the
 * package-visible fields and forwards them to the optional listener, and onDestroy cancels it.
 */
package ru.zalritia.geoscamera.geophoto;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.filters.Filter;

public class PhotoFilteringFragment extends Fragment {

	Filter filter;
	File photosDirectory;
	GeoPhotoCachedLoader photoReader;
	private FilterPhotosTask filterTask;
	int totalFiles;
	/**
	 * Optional; every callback checks it for null, so results are still stored in filteredFiles
	 * when it is unset.
	 */
	FilterListener listener;
	File [] filteredFiles;
	boolean filtering;
	
	private final String logTag = "GeosPhotosFilteringFragment";
	final boolean debug = App.DEBUG && false;
	
	public static PhotoFilteringFragment newInstance(String photosDirectory) {
		PhotoFilteringFragment fragment = new PhotoFilteringFragment();
		
		Bundle args = new Bundle();
		args.putString("key_photos_directory", photosDirectory);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	public Filter getFilter() {
		return filter;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (debug) Log.v(logTag, "onAttach");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retaining the instance keeps the running task and its results across activity
		// recreation, so onDestroy, which cancels the task, runs only when the fragment is really
		// removed.
		setRetainInstance(true);
		if (debug) Log.v(logTag, "onCreate");
		
		photoReader = GeoPhotoCachedLoader.getInstance();
		
		String directoryPath = getArguments().getString("key_photos_directory");
		if ((directoryPath != null) && (filter != null)) {
			photosDirectory = new File(directoryPath);
			if ((photosDirectory != null) && photosDirectory.exists()) {
				// The full directory count is used as the progress denominator.
				totalFiles = photosDirectory.listFiles().length;
				filterTask = new FilterPhotosTask(this);
				filterTask.execute(photosDirectory.listFiles());
			}
		}
	}
	
	public void setFilter(Filter filter) {
		this.filter = filter;
	}
	
	public void setListener(FilterListener listener) {
		this.listener = listener;
	}
	
	public boolean isFiltering() {
		return filtering;
	}
	
	public File [] getFilteredFiles() {
		return filteredFiles;
	}
	
	@Override
	public void onDestroy() {
		if (debug) Log.v(logTag, "onDestroy");
		if (filterTask != null) {
			// cancel(true) interrupts the worker thread, and AsyncTask then skips onPostExecute.
			filterTask.cancel(true);
		}
		super.onDestroy();
	}

}
