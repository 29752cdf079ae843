package ru.zalritia.geoscamera.connections;

import android.text.TextUtils;

import ru.zalritia.geoscamera.settings.EditValueCallback;
import ru.zalritia.geoscamera.utils.PasswordCipher;

/**
 * Writes the values edited in EmailConnectionFragment's dialogs into its connection and refreshes
 * the fragment. Keys: 1 server, 2 user name, 3 password (stored encrypted).
 */
class EmailSettingsCallback implements EditValueCallback, RecipientsListener {
    final EmailConnectionFragment fragment;

    EmailSettingsCallback(EmailConnectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSettingChanged(int key, String value) {
        EmailConnection connection = fragment.connection;
        switch (key) {
            case 1:
                connection.setSmtpServer(value);
                break;
            case 2:
                connection.setUserName(value);
                break;
            case 3:
                // The dialog is prefilled with the stored ciphertext; confirming it unchanged keeps
                // the stored password.
                if (TextUtils.isEmpty(value)) {
                    connection.setPassword(null);
                } else if (!value.equals(connection.getPassword())) {
                    String encrypted = null;
                    try {
                        encrypted = PasswordCipher.encrypt(PasswordCipher.KEY, value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    connection.setPassword(encrypted);
                }
                break;
        }
        fragment.updateViews();
    }

    @Override
    public void onRecipientsChanged(String[] recipients) {
        fragment.connection.setRecipients(recipients);
        fragment.updateViews();
    }
}
