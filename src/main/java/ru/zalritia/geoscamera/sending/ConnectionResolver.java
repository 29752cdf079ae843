package ru.zalritia.geoscamera.sending;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;

import ru.zalritia.geoscamera.connections.CloudConnection;
import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionConstants;
import ru.zalritia.geoscamera.connections.EmailConnection;

/**
 * Checks, completes and hands on connections for sending.
 */
public class ConnectionResolver {

    /**
     * Server, user name and at least one recipient must be set. The password is not checked here;
     * it is asked for when sending.
     */
    public static boolean isSettingsEntered(EmailConnection connection) {
        boolean hasRecipient = false;
        String[] recipients = connection.getRecipients();
        if (recipients != null) {
            for (String recipient : recipients) {
                if (!TextUtils.isEmpty(recipient)) {
                    hasRecipient = true;
                }
            }
        }
        return !TextUtils.isEmpty(connection.getSmtpServer())
                && !TextUtils.isEmpty(connection.getUserName())
                && hasRecipient;
    }

    /**
     * Sets the (encrypted) password entered at sending time on an e-mail connection; nothing is
     * saved.
     */
    public static Connection withPassword(Connection connection, String password) {
        if (connection instanceof EmailConnection) {
            ((EmailConnection) connection).setPassword(password);
        }
        return connection;
    }

    /**
     * Hands the files to the app of the connection's cloud provider.
     */
    public static void sendToCloud(CloudConnection connection, String[] paths, String text,
            Activity activity) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        for (String path : paths) {
            uris.add(Uri.fromFile(new File(path)));
        }
        String packageName;
        if (ConnectionConstants.GOOGLE_DRIVE_NAME.equals(connection.getTypeCloudConnection())) {
            packageName = "com.google.android.apps.docs";
        } else if (ConnectionConstants.YANDEX_DRIVE_NAME.equals(connection.getTypeCloudConnection())) {
            packageName = "ru.yandex.disk";
        } else {
            packageName = "com.dropbox.android";
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("*/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        intent.putExtra(Intent.EXTRA_SUBJECT, text);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.setPackage(packageName);
        activity.startActivity(intent);
    }
}
