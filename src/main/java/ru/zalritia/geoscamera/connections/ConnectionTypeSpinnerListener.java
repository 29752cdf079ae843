/*
 * Reacts to the connection-type spinner on the connection editor: it records the chosen type on
 * ConnectionViewerActivity, may swap activity.connection for a new object of that type while
 * carrying over the current name, and replaces the content of R.id.frame_layout with the editor
 * fragment for that type.
 */
package ru.zalritia.geoscamera.connections;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;

import ru.zalritia.geoscamera.FtpConnectionFragment;
import ru.zalritia.geoscamera.free.R;

/**
 * Обрабатывает событие выбора типа соединения
 */
class ConnectionTypeSpinnerListener implements AdapterView.OnItemSelectedListener {
    final ConnectionViewerActivity activity;

    ConnectionTypeSpinnerListener(ConnectionViewerActivity activity) {
        this.activity = activity;
    }

    /**
     * Вызывается в случае, если был выбран новый тип подключения на текущем экране
     *
     * @param adapterView   из которого был осуществлен выбор
     * @param view          в котором выбор был осуществлен
     * @param position      позиция выбранного элемента
     * @param id            идентификатор выбранного элемента
     */
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        Fragment fragment = null;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        // The spinner position is used directly as an index into ConnectionType.values(), so the
        // spinner entries must list email, cloud and FTP in that order; the switch below relies on
        // the same positions.
        activity.connectionType = ConnectionType.values()[position];
        ConnectionType currentTypeConnection = activity.getConnectionType();
        // The name is read before any replacement so a newly created connection keeps the name
        // already entered.
        String nameConnection = activity.connection.getNameConnection();

        switch (position) {
            case 0:
                if (currentTypeConnection != ConnectionType.EMAIL) {
                    activity.connection = new EmailConnection();
                    activity.connection.setNameConnection(nameConnection);
                }

                // The email fragment edits the activity's connection object itself, so changes
                // made there land in activity.connection.
                fragment = new EmailConnectionFragment();
                ((EmailConnectionFragment) fragment).setConnection((EmailConnection) activity.connection);

                break;
            case 1:
                if (currentTypeConnection != ConnectionType.CLOUD) {
                    activity.connection = new CloudConnection();
                    activity.connection.setNameConnection(nameConnection);
                }
                fragment = new Fragment();
                break;
            case 2:
                if (currentTypeConnection != ConnectionType.FTP) {
                    activity.connection = new FTPConnection();
                    activity.connection.setNameConnection(nameConnection);
                }
                fragment = new FtpConnectionFragment();
        }

        fragmentManager.beginTransaction().replace(R.id.frame_layout, fragment).commit();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
