/*
 * Holds a name, user name and password for an FTP connection through plain accessors. It registers
 * no persisted fields and keeps Connection's other behavior.
 */
package ru.zalritia.geoscamera.connections;

public class FTPConnection extends Connection {

	/**
	 * Hides Connection.mNameConnection; the overridden accessors use this field instead.
	 */
	private String mNameConnection;
	private String mUserName;
	private String mPassword;

	public FTPConnection() {
		super.initialize();
	}
	
	@Override
	public String getNameConnection() {
		return mNameConnection;
	}

	public String getPassword() {
		return mPassword;
	}

	public String getUserName() {
		return mUserName;
	}

	@Override
	public void setNameConnection(String nameConnection) {
		mNameConnection = nameConnection;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}
	

}
