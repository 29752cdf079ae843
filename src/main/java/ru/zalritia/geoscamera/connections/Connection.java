/*
 * Base type for all send targets. It holds the connection name and gives defaults that subclasses
 * override: settings are not entered, there is no password, sending does nothing and the parcel
 * form writes nothing.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.scl.sclBaseClasses.object.ACPropertyObject;

public class Connection extends ACPropertyObject implements Parcelable {

	public static final Parcelable.Creator CREATOR = new ConnectionCreator();

	protected String mNameConnection;

	public Connection() {
		super.initialize();
	}

	/**
	 * Reads nothing from the parcel, which matches the empty writeToParcel below.
	 */
	Connection(Parcel parcel) {
		super.initialize();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getNameConnection() {
		return mNameConnection;
	}

	public boolean isConnectionSettingsEntered() {
		return false;
	}

	public boolean isPasswordContains() {
		return false;
	}

	public void sendFilesToConnection(String[] filePathsForSend, String text,
			Activity parentActivity) {
	}

	public void setNameConnection(String nameConnection) {
		mNameConnection = nameConnection;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}

}
