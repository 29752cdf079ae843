/*
 * Describes a cloud upload target by a connection name and a cloud type that starts as the
 * DROPBOX_NAME constant. Both values are bound as string properties for settings persistence, and
 * they travel through a Parcel so the gallery and viewer activities can pass the connection in
 * intents. Sending hands the connection to ConnectionResolver.sendToCloud. Settings always count
 * as entered here.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.scl.sclIO.fields.CStringField;

import ru.zalritia.geoscamera.sending.ConnectionResolver;

public class CloudConnection extends Connection implements Parcelable {

	/**
	 * Android looks this static field up by name when unparcelling, and it hides
	 * Connection.CREATOR so that this class's creator is used.
	 */
	public static final Parcelable.Creator CREATOR = new CloudConnectionCreator();
	// cloud connection
	private String mTypeCloud = ConnectionConstants.DROPBOX_NAME;

	public CloudConnection() {
		CStringField nameField = new CStringField();
		nameField.setName("NameConnection");
		nameField.setAssociatedField(this, "mNameConnection");
		addField(nameField);
		CStringField typeField = new CStringField();
		typeField.setName("TypeCloud");
		typeField.setAssociatedField(this, "mTypeCloud");
		addField(typeField);
	}

	public CloudConnection(Parcel parcel) {
		CStringField nameField = new CStringField();
		nameField.setName("NameConnection");
		nameField.setAssociatedField(this, "mNameConnection");
		addField(nameField);
		CStringField typeField = new CStringField();
		typeField.setName("TypeCloud");
		typeField.setAssociatedField(this, "mTypeCloud");
		addField(typeField);

		// Reads in the same order that writeToParcel writes: name first, then type.
		mNameConnection = parcel.readString();
		mTypeCloud = parcel.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getTypeCloudConnection() {
		return mTypeCloud;
	}

	@Override
	public boolean isConnectionSettingsEntered() {
		return true;
	}

	@Override
	public boolean isPasswordContains() {
		return true;
	}

	@Override
	public void sendFilesToConnection(String[] filePathsForSend, String text,
			Activity parentActivity) {
		ConnectionResolver.sendToCloud(this, filePathsForSend, text, parentActivity);
	}

	public void setTypeCloudConnection(String typeCloudConnection) {
		mTypeCloud = typeCloudConnection;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mNameConnection);
		dest.writeString(mTypeCloud);
	}

}
