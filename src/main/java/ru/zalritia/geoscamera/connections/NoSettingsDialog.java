/*
 * Shows a warning that no connection settings exist, with a title and message from string
 * resources and a single OK button. Any button click simply closes the dialog, and nothing is
 * reported back to the caller.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class NoSettingsDialog extends DialogFragment implements DialogInterface.OnClickListener{


    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState){

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        builder.setTitle(R.string.dialog_title_warning);
        builder.setMessage(R.string.dialog_no_settings_connection);
        builder.setPositiveButton(android.R.string.ok, this);

        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dismiss();
    }
}
