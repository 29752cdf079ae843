/*
 * Supplies the explorer's list rows: the sorted names found in the activity's currentDir, chosen
 * by mode, with the localized "up" label placed first whenever depth >= 0. The constructor and
 * reload() run the same listing, the second after FileItemClickListener has changed currentDir or
 * depth. The entries list is also replaced directly by the click listener when the root paths are
 * shown.
 */
package ru.zalritia.geoscamera.helpers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;

class FileListAdapter extends BaseAdapter {
	final FileExplorerActivity activity; 
	/**
	 * A raw list that holds only Strings; getEntry casts each item back to String.
	 */
	ArrayList entries;
	private LayoutInflater inflater;

	public FileListAdapter(final FileExplorerActivity activity) {
		this.activity = activity;
		String[] names;
		
		switch (activity.mode) {
		case DIRECTORIES:
			names = FileUtils.listDirectories(activity.currentDir);
			entries = new ArrayList<String>(Arrays.asList(names));
			break;
		case ALL_FILES:
			names = activity.currentDir.list();
			// File.list() returns null for a path that is not a readable directory, so an empty
			// array takes its place.
			entries = new ArrayList<String>(Arrays.asList(names != null ? names : new String[0]));
			break;
		case SAME_FILES:
			if (activity.extensionFilter != null) {
				// Only entries accepted by the extension filter are listed, and only their names
				// are kept.
				File[] filenames = activity.currentDir.listFiles(activity.extensionFilter);
				if (filenames != null) {
					entries = new ArrayList<String>();
					for (File filename : filenames) {
						entries.add(filename.getName());
					}
					break;
				} else {
					// A directory that cannot be listed shows as empty.
					entries = new ArrayList<String>();
					break;
				}
			}
		}

		// The list is sorted before "up" is inserted so that "up" stays at row 0. String order is
		// case-sensitive, so "Zeta" sorts before "alpha".
		Collections.sort(entries);
		if (activity.depth >= 0) {
			entries.add(0, activity.getResources().getString(R.string.up));
		}
		
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public String getEntry(int position) {
		return (String)entries.get(position);
	}
	
	/**
	 * Repeats the constructor's listing for the current currentDir and depth, then tells the list
	 * view to redraw.
	 */
	public void reload() {
		String[] names;
		
		switch (activity.mode) {
		case DIRECTORIES:
			names = FileUtils.listDirectories(activity.currentDir);
			entries = new ArrayList<String>(Arrays.asList(names));
			break;
		case ALL_FILES:
			names = activity.currentDir.list();
			entries = new ArrayList<String>(Arrays.asList(names != null ? names : new String[0]));
			break;
		case SAME_FILES:
			if (activity.extensionFilter != null) {
				File[] filenames = activity.currentDir.listFiles(activity.extensionFilter);
				if (filenames != null) {
					entries = new ArrayList<String>();
					for (File filename : filenames) {
						entries.add(filename.getName());
					}
					break;
				} else {
					// A directory that cannot be listed shows as empty.
					entries = new ArrayList<String>();
					break;
				}
			}
		}
		
		Collections.sort(entries);
		if (activity.depth >= 0) {
			entries.add(0, activity.getResources().getString(R.string.up));
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return entries.size();
	}

	@Override
	public Object getItem(int position) {
		return getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// A row's id is its position, so ids change whenever the list is reloaded.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = inflater.inflate(R.layout.list_item_file_explorer, null);
		TextView fileNameText = (TextView) convertView.findViewById(R.id.tv_file_name);
		fileNameText.setText(getEntry(position));
		return convertView;
	}

}
