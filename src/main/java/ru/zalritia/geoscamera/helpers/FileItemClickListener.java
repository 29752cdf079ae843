/*
 * Handles taps in the explorer list by moving the activity's currentDir and depth and then
 * refreshing the adapter. Row 0 is the "up" entry whenever depth >= 0. At depth 0, going up shows
 * the root paths instead of a parent directory. In the file modes, tapping a non-directory ends
 * the activity with that path.
 */
package ru.zalritia.geoscamera.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

class FileItemClickListener implements AdapterView.OnItemClickListener {
	final FileExplorerActivity activity;
	
	FileItemClickListener(final FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// return to parent directory case
		if (position == 0 && activity.depth > 0) {
			activity.currentDir = activity.currentDir.getParentFile();
			activity.depth--;
			activity.adapter.reload();
		}
		// parent directory is original directory case
		else if (position == 0 && activity.depth == 0) {
			// The list is replaced with the root paths and depth becomes -1, so no "up" row is
			// added; currentDir is left as it was.
			activity.adapter.entries = new ArrayList<String>(activity.rootPaths);
			activity.depth--;
			activity.adapter.notifyDataSetChanged();
		}
		// other cases - open the selected entry
		else {
			String currentFileName = activity.adapter.getEntry(position);
			// At root level the entries are absolute paths, and below it they are names relative
			// to currentDir.
			if (activity.depth < 0) {
				activity.currentDir = new File(currentFileName);
			} else {
				activity.currentDir = new File(activity.currentDir, currentFileName);				
			}

			switch (activity.mode) {
			case DIRECTORIES:
				// don't do anything
				break;
			case ALL_FILES:
			case SAME_FILES:
				if (!activity.currentDir.isDirectory()) {
					Intent resultIntent = new Intent();
					resultIntent.putExtra("key_result_path",
							activity.currentDir.getAbsolutePath());
					activity.setResult(Activity.RESULT_OK, resultIntent);
					activity.finish();
					return;
				}
				break;
			}
			
			// Depth is raised before reload() so that the adapter adds the "up" row for the new
			// directory.
			activity.depth++;
			activity.adapter.reload();
		}

		activity.currentPathView.setText(activity.currentDir.getAbsolutePath());
	}
}
