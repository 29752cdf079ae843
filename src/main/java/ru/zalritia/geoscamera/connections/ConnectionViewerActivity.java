/*
 * Screen for creating or editing one connection. It shows the connection name and a type spinner,
 * lets the user edit the name in a dialog, and returns the result to the caller. onCreate must run
 * initViews before updateViews, because updateViews writes to the views found there. The caller
 * passes the connection being edited (absent for a new one), a list of taken names and, for new
 * connections, a number for the default name. On save, the connection and the name it had on entry
 * go back in the result intent, which lets the caller replace a renamed entry.
 */
package ru.zalritia.geoscamera.connections;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.settings.EditTextDialogFragment;

public class ConnectionViewerActivity extends FragmentActivity
		implements View.OnClickListener {

	private static String TAG = "ConnectionViewerActivity";
	private ActivityResultListener resultHandler;
	String oldName;
	private ArrayList connectionNames;
	private Spinner typeSpinner;
	private ConnectionTypeSpinnerListener typeSelectedListener;
	TextView nameView;
	Connection connection;
	ConnectionType connectionType = ConnectionType.EMAIL;

	/**
	 * Builds the default name from the connection string resource and the number; for example,
	 * number 4 gives that string followed by " 4".
	 */
	private String getDefaultConnectionName(int number) {
		String connectionName = getResources()
				.getString(R.string.connection);
		return connectionName + " " + number;

	}

	private Connection createConnection(ConnectionType connectionType) {
		Connection result = null;
		switch (connectionType) {
		case EMAIL:
			result = new EmailConnection();
			break;
		case CLOUD:
			result = new CloudConnection();
			break;
		case FTP:
			result = new FTPConnection();
		default:
			break;
		}
		return result;
	}

	/**
	 * Maps the runtime class to its type, falling back to EMAIL for any other class.
	 */
	final ConnectionType getConnectionType() {
		if (EmailConnection.class.isInstance(connection)) {
			return ConnectionType.EMAIL;
		} else if (CloudConnection.class.isInstance(connection)) {
			return ConnectionType.CLOUD;
		} else if (FTPConnection.class.isInstance(connection)) {
			return ConnectionType.FTP;
		} else {
			return ConnectionType.EMAIL;
		}
	}

	private void updateViews() {
		nameView.setText(connection.getNameConnection());
		// Selects by enum ordinal, so the entries of the connections_types array must follow the
		// order of ConnectionType.
		typeSpinner.setSelection(connectionType.ordinal());
	}

	private void initViews() {
		LinearLayout nameLayout = (LinearLayout) findViewById(R.id.layout_connection_name);
		nameLayout.setOnClickListener(this);
		nameView = (TextView) nameLayout
				.findViewById(R.id.tv_connection_name);
		typeSpinner = (Spinner) findViewById(R.id.spinner_type_connection);
		String[] typeArray = getResources().getStringArray(
				R.array.connections_types);
		ArrayAdapter adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_activated_1, typeArray);
		typeSpinner.setAdapter(adapter);
		typeSelectedListener = new ConnectionTypeSpinnerListener(this);
		typeSpinner.setOnItemSelectedListener(typeSelectedListener);
	}

	private void saveConnection() {
		FragmentManager manager = getSupportFragmentManager();
		// Incomplete settings block saving and only show NoSettingsDialog.
		if (!connection.isConnectionSettingsEntered()) {
			new NoSettingsDialog().show(manager, "verification_dialog");
		} else {
			// The check is case sensitive against the list passed in. An edited connection that
			// keeps its name also finds itself there, so it goes through OverrideDialog as well.
			if (connectionNames.contains(connection.getNameConnection())) {
				OverrideDialog dialog = new OverrideDialog();
				ConnectionViewerCallbacks listener = new ConnectionViewerCallbacks(
						this);
				dialog.setListener(listener);
				dialog.show(manager, "verification_name");
			} else {
				Intent data = new Intent();
				data.putExtra("key_current_connection",
						connection);
				data.putExtra("key_old_name", oldName);
				setResult(RESULT_OK, data);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to resultHandler only when one is set.
		if (resultHandler != null) {
			resultHandler.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_connection_name:
			EditTextDialogFragment dialogFragment = EditTextDialogFragment
					.newInstance(5,
							connection.getNameConnection());
			ConnectionViewerCallbacks callback = new ConnectionViewerCallbacks(
					this);
			dialogFragment.setCallback(callback);
			dialogFragment.show(getSupportFragmentManager(),
					"dialog_settings");
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_connection_viewer);
		initViews();
		Intent intent = getIntent();
		// fill connection from intent
		connection = (Connection) intent
				.getParcelableExtra("key_current_connection");
		// A missing connection in the intent means a new one. It starts with the default type,
		// EMAIL, and a name numbered from key_connections_count, or 1 when that extra is absent.
		if (connection == null) {
			connection = createConnection(connectionType);
			int connectionCount = intent.getIntExtra(
					"key_connections_count", 1);
			connection.setNameConnection(getDefaultConnectionName(connectionCount));
		} else {
			connectionType = getConnectionType();
		}
		// Recorded before any edit so the caller can find the entry under its former name after a
		// rename.
		oldName = connection.getNameConnection();
		connectionNames = intent
				.getStringArrayListExtra("key_connections_names_list");
		updateViews();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.menu_connection_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
		case R.id.menu_item_connection_save:
			saveConnection();
			break;
		default:
			break;
		}
		return true;
	}

}
