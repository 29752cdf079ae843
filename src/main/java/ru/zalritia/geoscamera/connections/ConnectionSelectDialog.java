/*
 * Shows a dialog that lets the user pick one saved email or cloud connection or, when there are
 * none, offers to open the connection settings screen. onCreateDialog loads the saved settings,
 * copies their email and cloud arrays into package fields that ConnectionListAdapter reads, and
 * builds either a message with OK and Cancel or a single-choice list. A tapped row is passed to
 * the listener set with setListener and the dialog closes; OK instead starts GeosActivity with
 * ConnectionsGalleryActivity on top of it.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * Диалоговое окно для выбора подключения
 */
public class ConnectionSelectDialog extends DialogFragment implements DialogInterface.OnClickListener,
        ListView.OnItemClickListener {

    /**
     * Список почтовых соединений. Если null то нет ни одного
     */
    EmailConnection[] emailConnections;

    /**
     * Списко облачных соединений. Если null то нет ни одного
     */
    CloudConnection[] cloudConnections;

    private ConnectionListAdapter adapter;

    private ListView listView;

    private ConnectionSelectListener listener;

    private ConnectionSettingsObject settings;

    public void setListener(ConnectionSelectListener listener) {

        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());



        // Settings come from a file in the app data directory; if it is missing or SettingsReader
        // returns null, an empty ConnectionSettingsObject is used, so the getters below always
        // have an object to read.
        File settingsFile = new File(FileUtils.getDataDirectory(),
                ConnectionSettingsObject.SETTINGS_FILE);
        if (settingsFile != null && settingsFile.exists()) {
            settings = SettingsReader.load(settingsFile);
        }
        if (settings == null) {
            settings = new ConnectionSettingsObject();
        }

        // These arrays must be assigned before the adapter is created and counted, because the
        // adapter reads them directly from this dialog.
        emailConnections = settings.getEmailConnections();
        cloudConnections = settings.getCloudConnections();
        adapter = new ConnectionListAdapter(this);

        if (adapter.getCount() == 0) {
            builder.setMessage(getResources().getString(R.string.dialog_not_settings_addresses));
            builder.setPositiveButton(R.string.dialog_btn_ok, this);
            builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        } else {
            listView = new ListView(getActivity());
            listView.setAdapter(adapter);
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            listView.setOnItemClickListener(this);
            builder.setTitle(R.string.dialog_connection_select_title);
            builder.setCustomView(listView);
        }

        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                // The built stack places GeosActivity, started with the extra open_tab set to 4,
                // beneath ConnectionsGalleryActivity, and both are started together.
                TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
                stackBuilder.addParentStack(GeosActivity.class);

                Intent intent = new Intent(getActivity(),
                        GeosActivity.class);
                intent.putExtra("open_tab", 4);

                stackBuilder.addNextIntent(intent);
                stackBuilder.addNextIntent(new Intent(getActivity(),
                        ConnectionsGalleryActivity.class));
                stackBuilder.startActivities();
                dismiss();
                break;
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {

        // The row index maps through the same email-then-cloud order the adapter displays; with no
        // listener set the choice is dropped and the dialog still closes.
        Connection connection = adapter.getConnection(i);

        if (listener != null) {
            listener.onConnectionSelected(connection);
        }
        dismiss();
    }
}
