package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.content.Intent;

import ru.zalritia.geoscamera.settings.EditValueCallback;

/**
 * Обработчики событий на экране редактирования настроек подключений
 */
class ConnectionViewerCallbacks implements OverrideListener, EditValueCallback {
    final ConnectionViewerActivity activity;

    ConnectionViewerCallbacks(ConnectionViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Вызывается в случае принудительной перезаписи уже существуещего соединения
     */
    @Override
    public void onOverrideConfirmed() {

        // Returns the edited connection to the caller under "key_current_connection", with the
        // name it had on entry, and closes the screen.
        Intent intent = new Intent();
        intent.putExtra("key_current_connection",
                activity.connection);
        intent.putExtra("key_old_name", activity.oldName);
        activity.setResult(Activity.RESULT_OK, intent);

        activity.finish();
    }

    /**
     * Вызывается в случае изменения параметра
     *
     * @param key   идентификатор параметра
     * @param value значение, которое было изменено
     */
    @Override
    public void onSettingChanged(int key, String value) {
        // Only key 5, the connection name, is handled. Other keys are ignored.
        switch (key) {
            // имя подключения
            case 5:
                activity.nameView.setText(value);
                activity.connection.setNameConnection(value);
                break;
        }
    }
}
