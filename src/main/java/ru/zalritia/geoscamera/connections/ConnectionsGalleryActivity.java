/*
 * Lists the saved connections and lets the user open, create or delete them. onCreate loads a
 * ConnectionSettingsObject from Connections.gsys, or starts an empty one, and copies its arrays
 * into the fields the adapter reads. Tapping an item or the new-connection menu entry starts
 * ConnectionViewerActivity for a result, along with the list of taken names. The returned
 * connection is put into the settings and saved, and the lists are reloaded. Deletion goes through
 * the multi-choice listener, which calls deleteSelectedConnections. Because the settings object
 * assigns new arrays on change, refreshConnections must re-read them after every put or delete.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.free.R;

public class ConnectionsGalleryActivity extends Activity implements
		AdapterView.OnItemClickListener {

	ListView connectionsListView;
	ConnectionsGalleryAdapter connectionsAdapter;
	EmailConnection[] emailConnections;
	CloudConnection[] cloudConnections;
	FTPConnection[] ftpConnections;
	private ConnectionSettingsObject settings;
	private ConnectionsMultiChoiceListener multiChoiceListener;
	ActionMode actionMode;

	/**
	 * Collects names across all three arrays, skipping any that are null; duplicates are kept.
	 */
	private ArrayList getConnectionNames() {
		ArrayList namesList = new ArrayList();
		if (emailConnections != null) {
			for (EmailConnection connection : emailConnections) {
				namesList.add(connection.getNameConnection());
			}
		}
		if (cloudConnections != null) {
			for (CloudConnection connection : cloudConnections) {
				namesList.add(connection.getNameConnection());
			}
		}
		if (ftpConnections != null) {
			for (FTPConnection connection : ftpConnections) {
				namesList.add(connection.getNameConnection());
			}
		}
		return namesList;
	}

	/**
	 * Finds the highest number N among names of the form "<connection string> N" and returns N +
	 * 1. With names "<connection string> 1", "<connection string> 3" and "Work", only the first
	 * two match and the result is 4; with no matching name the result is 1. The whole name must
	 * match, so a name with text after the number does not count.
	 */
	private int getNewConnectionNumber() {
		int currentValue = 0;
		String connectionString = getResources().getString(
				R.string.connection);
		String regex = connectionString + " (\\d+)";
		int newConnectionNumber = 0;
		Pattern p = Pattern.compile(regex);
		if (emailConnections != null) {
			for (EmailConnection connection : emailConnections) {
				Matcher m = p.matcher(connection.getNameConnection());
				if (m.matches()) {
					String output = m.group(1);
					// A digit run too long for an int makes parseInt throw, which leaves -1; that
					// value never beats the running maximum, which is at least 0.
					currentValue = -1;
					try {
						currentValue = Integer.parseInt(output);
					} catch (NumberFormatException e) {
					}
					if (currentValue > newConnectionNumber) {
						newConnectionNumber = currentValue;
					}
				}
			}
		}
		if (cloudConnections != null) {
			for (CloudConnection connection : cloudConnections) {
				Matcher m = p.matcher(connection.getNameConnection());
				if (m.matches()) {
					String output = m.group(1);
					currentValue = -1;
					try {
						currentValue = Integer.parseInt(output);
					} catch (NumberFormatException e) {
					}
					if (currentValue > newConnectionNumber) {
						newConnectionNumber = currentValue;
					}
				}

			}
		}
		if (ftpConnections != null) {
			for (FTPConnection connection : ftpConnections) {
				Matcher m = p.matcher(connection.getNameConnection());
				if (m.matches()) {
					String output = m.group(1);
					currentValue = -1;
					try {
						currentValue = Integer.parseInt(output);
					} catch (NumberFormatException e) {
					}
					if (currentValue > newConnectionNumber) {
						newConnectionNumber = currentValue;
					}
				}

			}
		}
		newConnectionNumber++;
		return newConnectionNumber;
	}

	/**
	 * Deletes from the settings, reloads the arrays so the list shows the result, then writes the
	 * file.
	 */
	final void deleteSelectedConnections() {
		ArrayList selectedConnections = getSelectedConnections();
		settings.deleteConnections(selectedConnections);
		refreshConnections();
		settings.saveToFile();
	}

	private ArrayList getSelectedConnections() {
		SparseBooleanArray checkedItemPositions = connectionsListView
				.getCheckedItemPositions();
		ArrayList<Connection> result = new ArrayList<Connection>();
		// The sparse array can also hold positions that were checked and then unchecked, with the
		// value false, so only true entries are taken.
		for (int i = 0; i < checkedItemPositions.size(); i++) {
			int keyAt = checkedItemPositions.keyAt(i);
			boolean valueAt = checkedItemPositions.valueAt(i);
			if (valueAt) {
				result.add(connectionsAdapter
						.getConnection(keyAt));
			}
		}
		return result;
	}

	private void refreshConnections() {
		emailConnections = settings.getEmailConnections();
		cloudConnections = settings.getCloudConnections();
		connectionsAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or empty results change nothing. The old name lets putConnection overwrite a
		// renamed entry instead of adding a copy.
		if (resultCode == RESULT_OK && data != null) {
			if (requestCode == ConnectionConstants.REQUEST_CODE_CONNECTION_VIEWER) {
				Connection connection = (Connection) data
						.getParcelableExtra("key_current_connection");
				String oldName = data
						.getStringExtra("key_old_name");
				// A confirmed override of another entry's name replaces that entry as well.
				int overridden = getConnectionNames().indexOf(connection.getNameConnection());
				if (overridden >= 0 && !connection.getNameConnection().equalsIgnoreCase(oldName)) {
					ArrayList<Connection> replaced = new ArrayList<Connection>();
					replaced.add(connectionsAdapter.getConnection(overridden));
					settings.deleteConnections(replaced);
				}
				settings.putConnection(connection, oldName);
				settings.saveToFile();
				refreshConnections();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// Set before super.onBackPressed finishes the activity, so the caller always receives
		// RESULT_OK on back.
		setResult(Activity.RESULT_OK);
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		connectionsListView = new ListView(this);
		multiChoiceListener = new ConnectionsMultiChoiceListener(this);
		connectionsAdapter = new ConnectionsGalleryAdapter(this);
		connectionsListView.setAdapter(connectionsAdapter);
		connectionsListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
		connectionsListView.setMultiChoiceModeListener(multiChoiceListener);
		connectionsListView.setOnItemClickListener(this);
		setContentView(connectionsListView);
		// Read connection settings object from file.
		File connectionsFile = new File(FileUtils.getDataDirectory(),
				ConnectionSettingsObject.SETTINGS_FILE);
		// If the file is missing or SettingsReader.load returns null, an empty settings object is
		// used, and its arrays start as null.
		if (connectionsFile != null && connectionsFile.exists()) {
			settings = SettingsReader.load(connectionsFile);
		}
		if (settings == null) {
			settings = new ConnectionSettingsObject();
		}
		emailConnections = settings.getEmailConnections();
		cloudConnections = settings.getCloudConnections();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_connection_gallery, menu);
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ArrayList connectionsNamesList = getConnectionNames();
		Intent intent = new Intent(this, ConnectionViewerActivity.class);
		// The connection at the tapped position goes to the viewer, and the edited version returns
		// through onActivityResult.
		intent.putExtra("key_current_connection",
				connectionsAdapter.getConnection(position));
		intent.putExtra("key_connections_names_list",
				connectionsNamesList);
		startActivityForResult(intent, ConnectionConstants.REQUEST_CODE_CONNECTION_VIEWER);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_item_new_connection:
			// A new connection gets no connection extra, only the next free number for its default
			// name.
			int newNumber = getNewConnectionNumber();
			ArrayList connectionsNamesList = getConnectionNames();
			Intent intent = new Intent(this, ConnectionViewerActivity.class);
			intent.putExtra("key_connections_count",
					newNumber);
			intent.putExtra("key_connections_names_list",
					connectionsNamesList);
			startActivityForResult(intent,
					ConnectionConstants.REQUEST_CODE_CONNECTION_VIEWER);
			break;
		default:
			break;
		}
		return true;
	}
}
