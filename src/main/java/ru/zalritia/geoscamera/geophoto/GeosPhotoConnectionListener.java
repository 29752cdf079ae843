/*
 * Passes the connection the user chose to the viewer activity for sending. It is passed either as
 * chosen or, after the user types a password, with that password encrypted and attached.
 */
package ru.zalritia.geoscamera.geophoto;

import android.text.TextUtils;

import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.connections.ConnectionSelectListener;
import ru.zalritia.geoscamera.dialog.NameEnteredListener;
import ru.zalritia.geoscamera.sending.ConnectionResolver;
import ru.zalritia.geoscamera.utils.PasswordCipher;

class GeosPhotoConnectionListener implements NameEnteredListener, ConnectionSelectListener {
    final GeosPhotoViewerActivity activity;

    GeosPhotoConnectionListener(GeosPhotoViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNameEntered(String password, Connection connection) {
        // An empty password sends nothing. If encryption throws, encryptedPassword stays null and is
        // still passed to the resolver.
        if (!TextUtils.isEmpty(password)) {
            String encryptedPassword = null;

            try {
                // The password is encrypted with PasswordCipher.KEY before it is attached, so the
                // resolver receives only the encrypted form.
                encryptedPassword = PasswordCipher.encrypt(PasswordCipher.KEY, password);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            final Connection modifiedConnection = ConnectionResolver.withPassword(connection, encryptedPassword);
            activity.sendToConnection(modifiedConnection);
        }
    }

    /**
     * A connection picked from the list is sent unchanged, with no password step.
     */
    @Override
    public void onConnectionSelected(Connection connection) {
        activity.sendToConnection(connection);
    }
}
