/*
 * Lets the user browse from a start directory given in the intent and returns a chosen path under
 * "key_result_path". onCreate reads the mode, an optional extension filter and the start
 * directory, then works out how deep that directory sits below one of the root paths. The fields
 * are package-visible because the adapter and both click listeners read and change currentDir,
 * depth, mode and the adapter directly. If the intent has no "current_directory", the views are
 * never wired up and nothing is shown.
 */
package ru.zalritia.geoscamera.helpers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.ExtensionFileFilter;
import ru.zalritia.geoscamera.utils.FileUtils;

public class FileExplorerActivity extends Activity {
	TextView currentPathView;
	private Button okButton;
	private ListView fileListView;

	File currentDir;
	// depth below a root directory, -1 while the list of roots is shown
	int depth;
	FileListAdapter adapter;
	ExplorerMode mode;
	ArrayList<String> rootPaths;
	ExtensionFileFilter extensionFilter;
	
	/**
	 * Counts parent steps from the path up to the first ancestor found in rootPaths, and gives 0
	 * when the path is itself a root. Example: with root "/storage/emulated/0", the path
	 * "/storage/emulated/0/DCIM/Camera" gives 2.
	 */
	private int depthOf(String absolutePath) {
		int result = 0;
		if (!rootPaths.contains(absolutePath)) {
			File file = new File(absolutePath);
			// The loop stops once a parent no longer exists or the filesystem root is reached, so a
			// path under no root yields the count of existing ancestors climbed.
			while(file.getParentFile() != null && file.exists() && !rootPaths.contains(file.getAbsolutePath())) {
				file = file.getParentFile();
				result++;
			}
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		setResult(RESULT_CANCELED);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_file_explorer);
		
		Intent intent = getIntent();
		boolean onlyDirectories = intent.getBooleanExtra(
				"key_only_directory", false);
		String[] extensionArray = intent
				.getStringArrayExtra("key_extention_array");
		if (extensionArray != null) {
			extensionFilter = new ExtensionFileFilter(extensionArray);
			// Directories pass the extension filter only when the caller asked for directories
			// only.
			if (onlyDirectories) {
				extensionFilter.setAcceptDirectories(onlyDirectories);
			}
		}
		
		int ordinal = intent.getIntExtra("key_mode_explorer",
				ExplorerMode.DIRECTORIES.ordinal());
		// The extra carries the enum ordinal, so the order of ExplorerMode values must match what
		// the caller sent; without the extra the mode is DIRECTORIES.
		mode = ExplorerMode.values()[ordinal];

		String startDirectory = intent.getStringExtra("current_directory");
		if(startDirectory != null) {
			// setting up text view with current path
			currentPathView = (TextView) findViewById(R.id.tv_current_path);
		
			okButton = (Button) findViewById(R.id.btn_ok);
			fileListView = (ListView) findViewById(R.id.listView_files);
		
			switch (mode) {
			case ALL_FILES:
			case SAME_FILES:
				// In the file modes, tapping a file returns the result, so the OK button is
				// hidden; in DIRECTORIES mode, OK is the only way to confirm.
				okButton.setVisibility(View.GONE);
				break;
			case DIRECTORIES:
				okButton.setVisibility(View.VISIBLE);
				break;
		}
		currentPathView.setText(startDirectory);

		// setting up current directory
		rootPaths = FileUtils.getRootPaths();
		currentDir = new File(startDirectory);
		depth = depthOf(startDirectory);
		
		adapter = new FileListAdapter(this);
		
		fileListView.setAdapter(adapter);
		fileListView.setOnItemClickListener(new FileItemClickListener(this));

		okButton.setOnClickListener(new OkClickListener(this));
		}
	}

}
