/*
 * Keeps the saved email and cloud connections as two arrays, bound under the names
 * EmailConnections and CloudConnections to the property-object fields used for persistence. It
 * writes them to Connections.gsys in the app data directory through SettingsReader. putConnection
 * and deleteConnections dispatch on the runtime type to typed helpers, and any other Connection
 * subclass is ignored. The arrays stay null until a put, delete or setter runs, and the helpers
 * treat null as empty. Removals and additions assign a newly built array, so anyone holding an
 * array from a getter must fetch it again after each change.
 */
package ru.zalritia.geoscamera.connections;

import android.scl.sclBaseClasses.object.ACPropertyObject;
import android.scl.sclIO.fields.CObjectArrayField;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import ru.zalritia.geoscamera.utils.FileUtils;

public class ConnectionSettingsObject extends ACPropertyObject {

	/**
	 * Public and not final; both the save here and the gallery's load build the file path from
	 * this name.
	 */
	public static String SETTINGS_FILE = "Connections.gsys";
	private EmailConnection[] mEmailConnections;
	private CloudConnection[] mCloudConnections;

	public ConnectionSettingsObject() {
		super.initialize();
		CObjectArrayField emailField = new CObjectArrayField();
		emailField.setName("EmailConnections");
		emailField.setAssociatedField(this, "mEmailConnections");
		addField(emailField);
		CObjectArrayField cloudField = new CObjectArrayField();
		cloudField.setName("CloudConnections");
		cloudField.setAssociatedField(this, "mCloudConnections");
		addField(cloudField);
	}

	private void deleteCloudConnection(CloudConnection connection) {
		if (mCloudConnections == null) {
			mCloudConnections = new CloudConnection[0];
		}

		// ArrayList.remove deletes only the first element equal to the argument by equals, and
		// does nothing when none matches.
		ArrayList<CloudConnection> list = new ArrayList<CloudConnection>(
				Arrays.asList(mCloudConnections));
		list.remove(connection);
		mCloudConnections = list.toArray(new CloudConnection[list.size()]);
	}

	private void deleteEmailConnection(EmailConnection connection) {
		if (mEmailConnections == null) {
			mEmailConnections = new EmailConnection[0];
		}
		ArrayList<EmailConnection> list = new ArrayList<EmailConnection>(
				Arrays.asList(mEmailConnections));
		list.remove(connection);
		mEmailConnections = list.toArray(new EmailConnection[list.size()]);
	}

	private void putCloudConnection(CloudConnection connection,
			String previousConnectionName) {
		String newConnectionName = connection.getNameConnection();
		if (mCloudConnections == null) {
			mCloudConnections = new CloudConnection[0];
		}
		// A null previous name means the lookup uses the connection's own name. Renaming
		// "Connection 2" to "Work" passes "Connection 2", so the old slot is overwritten instead
		// of a second entry being added. Because the match ignores case, a new "Work" also
		// replaces an existing "work".
		if (previousConnectionName == null) {
			previousConnectionName = newConnectionName;
		}
		for (int i = 0; i < mCloudConnections.length; i++) {
			if (previousConnectionName.equalsIgnoreCase(mCloudConnections[i]
					.getNameConnection())) {
				// Replacing a slot changes the existing array in place, unlike the append below,
				// which builds a new array.
				mCloudConnections[i] = connection;
				return;
			}
		}

		ArrayList<CloudConnection> list = new ArrayList<CloudConnection>(
				Arrays.asList(mCloudConnections));
		list.add(connection);
		mCloudConnections = list.toArray(new CloudConnection[list.size()]);
	}

	private void putEmailConnection(EmailConnection connection,
			String previousConnectionName) {
		String newConnectionName = connection.getNameConnection();
		if (mEmailConnections == null) {
			mEmailConnections = new EmailConnection[0];
		}
		if (previousConnectionName == null) {
			previousConnectionName = newConnectionName;
		}
		for (int i = 0; i < mEmailConnections.length; i++) {
			if (previousConnectionName.equalsIgnoreCase(mEmailConnections[i]
					.getNameConnection())) {
				mEmailConnections[i] = connection;
				return;
			}
		}

		ArrayList<EmailConnection> list = new ArrayList<EmailConnection>(
				Arrays.asList(mEmailConnections));
		list.add(connection);
		mEmailConnections = list.toArray(new EmailConnection[list.size()]);
	}

	public void deleteConnections(ArrayList<Connection> connections) {
		for (Connection connection : connections) {
			if (EmailConnection.class.isInstance(connection)) {
				deleteEmailConnection((EmailConnection) connection);
			} else if (CloudConnection.class.isInstance(connection)) {
				deleteCloudConnection((CloudConnection) connection);
			}
		}
	}

	/**
	 * Returns the internal array itself, which may be null.
	 */
	public CloudConnection[] getCloudConnections() {
		return mCloudConnections;
	}

	public EmailConnection[] getEmailConnections() {
		return mEmailConnections;
	}

	public void putConnection(Connection connection,
			String previousConnectionName) {
		// A connection whose type was changed drops its old entry from the other type's array.
		String name = previousConnectionName != null ? previousConnectionName : connection.getNameConnection();
		Connection[] others = EmailConnection.class.isInstance(connection) ? mCloudConnections
				: CloudConnection.class.isInstance(connection) ? mEmailConnections : null;
		ArrayList<Connection> changedType = new ArrayList<Connection>();
		for (int i = 0; others != null && i < others.length; i++) {
			if (name.equalsIgnoreCase(others[i].getNameConnection())) changedType.add(others[i]);
		}
		deleteConnections(changedType);
		if (EmailConnection.class.isInstance(connection)) {
			putEmailConnection((EmailConnection) connection,
					previousConnectionName);
		} else if (CloudConnection.class.isInstance(connection)) {
			putCloudConnection((CloudConnection) connection,
					previousConnectionName);
		}
	}

	public void saveToFile() {
		SettingsReader.save(
				new File(FileUtils.getDataDirectory(),
						SETTINGS_FILE), this);
	}

	public void setCloudConnections(CloudConnection[] cloud) {
		mCloudConnections = cloud;
	}

	public void setEmailConnections(EmailConnection[] email) {
		mEmailConnections = email;
	}
}
