/*
 * Returns the explorer's current directory as "key_result_path" with RESULT_OK and closes the
 * activity, removing one trailing separator first.
 */
package ru.zalritia.geoscamera.helpers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;

class OkClickListener implements View.OnClickListener {

	private final FileExplorerActivity activity;
	
	OkClickListener(final FileExplorerActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		String currentDirPath = activity.currentDir.getAbsolutePath();
		if (currentDirPath.length() > 0) {
			String resultPath = currentDirPath;
			// Example: "/sdcard/" becomes "/sdcard", and the root "/" becomes an empty string.
			if (currentDirPath.endsWith(File.separator)) {
				resultPath = currentDirPath.substring(0,
						currentDirPath.length() - 1);
			}
			Intent resultIntent = new Intent();
			resultIntent.putExtra("key_result_path",
					resultPath);
			activity.setResult(Activity.RESULT_OK, resultIntent);
			activity.finish();
		}
	}

}
