/*
 * Receives both the connection picked in ConnectionSelectDialog and the text entered in
 * EditTextDialogFragment, and routes each back to ReportsGalleryFragment.handleConnection.
 */
package ru.zalritia.geoscamera.report;

import android.text.TextUtils;

import ru.zalritia.geoscamera.sending.ConnectionResolver;
import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectListener;
import ru.zalritia.geoscamera.dialog.NameEnteredListener;
import ru.zalritia.geoscamera.utils.PasswordCipher;

class ConnectionListener implements NameEnteredListener, ConnectionSelectListener {

    final ReportsGalleryFragment reportsFragment;

    ConnectionListener(ReportsGalleryFragment reportsFragment) {
        this.reportsFragment = reportsFragment;
    }

    @Override
    public void onNameEntered(String aPassword, Connection aConnection) {
        // Null or empty input is ignored, so nothing is sent. Otherwise the entered text is
        // encrypted with PasswordCipher.encrypt and a fixed key. If that throws, encrypted stays
        // null and a connection with a null password is still passed on.
        if (!TextUtils.isEmpty(aPassword)) {
            String encrypted = null;
            try {
                encrypted = PasswordCipher.encrypt(PasswordCipher.KEY, aPassword);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Connection newConnection = ConnectionResolver.withPassword(aConnection, encrypted);
            reportsFragment.handleConnection(newConnection);
        }
    }

    @Override
    public void onConnectionSelected(Connection aConnection) {
        reportsFragment.handleConnection(aConnection);
    }
}
