/*
 * Describes an SMTP email target: user name, password, server, recipient list and an SSL flag,
 * plus the inherited name. Both constructors bind these six values to named property fields for
 * settings persistence. The parcel constructor then reads them in exactly the order that
 * writeToParcel writes them. ConnectionResolver decides whether the settings are complete, and
 * sending starts an EmailSendTask configured with the text, the activity and this connection.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.scl.sclIO.fields.CBooleanField;
import android.scl.sclIO.fields.CStringArrayField;
import android.scl.sclIO.fields.CStringField;
import android.text.TextUtils;

import ru.zalritia.geoscamera.sending.ConnectionResolver;
import ru.zalritia.geoscamera.sending.EmailSendTask;

public class EmailConnection extends Connection implements Parcelable {

	public static final Parcelable.Creator CREATOR = new EmailConnectionCreator();

	private String mUserName;
	private String mPassword;
	private String mSmtpServer;
	// email connection
	private String[] mRecipients;
	/**
	 * Defaults to false for a new connection; the parcel constructor overwrites it.
	 */
	private boolean mSSL = false;

	/**
	 * The strings passed to setAssociatedField name the fields declared above, so renaming a field
	 * means changing its string here and in the parcel constructor.
	 */
	public EmailConnection() {
		CStringField nameField = new CStringField();
		nameField.setName("NameConnection");
		nameField.setAssociatedField(this, "mNameConnection");
		addField(nameField);
		CStringField userNameField = new CStringField();
		userNameField.setName("UserName");
		userNameField.setAssociatedField(this, "mUserName");
		addField(userNameField);
		CStringField passwordField = new CStringField();
		passwordField.setName("Password");
		passwordField.setAssociatedField(this, "mPassword");
		addField(passwordField);
		CStringField smtpServerField = new CStringField();
		smtpServerField.setName("SmtpServer");
		smtpServerField.setAssociatedField(this, "mSmtpServer");
		addField(smtpServerField);
		CBooleanField sslField = new CBooleanField();
		sslField.setName("SSL");
		sslField.setAssociatedField(this, "mSSL");
		addField(sslField);
		CStringArrayField recipientsField = new CStringArrayField();
		recipientsField.setName("Recipients");
		recipientsField.setAssociatedField(this, "mRecipients");
		addField(recipientsField);
	}

	/**
	 * Package-private. The implicit super() runs Connection(), which initializes the property
	 * object before any fields are added.
	 */
	EmailConnection(Parcel parcel) {
		CStringField nameField = new CStringField();
		nameField.setName("NameConnection");
		nameField.setAssociatedField(this, "mNameConnection");
		addField(nameField);
		CStringField userNameField = new CStringField();
		userNameField.setName("UserName");
		userNameField.setAssociatedField(this, "mUserName");
		addField(userNameField);
		CStringField passwordField = new CStringField();
		passwordField.setName("Password");
		passwordField.setAssociatedField(this, "mPassword");
		addField(passwordField);
		CStringField smtpServerField = new CStringField();
		smtpServerField.setName("SmtpServer");
		smtpServerField.setAssociatedField(this, "mSmtpServer");
		addField(smtpServerField);
		CBooleanField sslField = new CBooleanField();
		sslField.setName("SSL");
		sslField.setAssociatedField(this, "mSSL");
		addField(sslField);
		CStringArrayField recipientsField = new CStringArrayField();
		recipientsField.setName("Recipients");
		recipientsField.setAssociatedField(this, "mRecipients");
		addField(recipientsField);
		// The order must mirror writeToParcel: name, user, password, server, recipients, then the
		// SSL byte. A mismatch shifts every later value.
		mNameConnection = parcel.readString();
		mUserName = parcel.readString();
		mPassword = parcel.readString();
		mSmtpServer = parcel.readString();
		mRecipients = parcel.createStringArray();
		// Any non-zero byte reads as true.
		mSSL = parcel.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public String getPassword() {
		return mPassword;
	}

	public String[] getRecipients() {
		return mRecipients;
	}

	public String getSmtpServer() {
		return mSmtpServer;
	}

	public String getUserName() {
		return mUserName;
	}

	@Override
	public boolean isConnectionSettingsEntered() {
		return ConnectionResolver.isSettingsEntered(this);
	}

	@Override
	public boolean isPasswordContains() {
		// TextUtils.isEmpty treats both null and an empty string as no password.
		return !TextUtils.isEmpty(getPassword());
	}

	public boolean isSSL() {
		return mSSL;
	}

	@Override
	public void sendFilesToConnection(String[] filesPathsForSend,
			String text, Activity parentActivity) {
		EmailSendTask sendTask = new EmailSendTask();
		sendTask.setText(text);
		sendTask.setActivity(parentActivity);
		sendTask.setConnection(this);
		// The task is configured first, then started with the file paths as its single String[]
		// argument.
		sendTask.execute(new String[][] { filesPathsForSend });
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public void setRecipients(String[] recipients) {
		mRecipients = recipients;
	}

	public void setSSL(boolean ssl) {
		mSSL = ssl;
	}

	public void setSmtpServer(String smtpServer) {
		mSmtpServer = smtpServer;
	}

	public void setUserName(String userName) {
		mUserName = userName;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the first three values through the getters and the rest directly. The order is
		// the contract with the parcel constructor.
		dest.writeString(getNameConnection());
		dest.writeString(getUserName());
		dest.writeString(getPassword());
		dest.writeString(mSmtpServer);
		dest.writeStringArray(mRecipients);
		// Encoded as 1 or 0 in a single byte.
		dest.writeByte((byte) (mSSL ? 1 : 0));
	}
}
