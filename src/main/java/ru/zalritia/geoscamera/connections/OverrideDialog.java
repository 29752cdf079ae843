/*
 * Asks the user whether to overwrite a connection whose name already exists. Override calls the
 * OverrideListener given through setListener and then closes the dialog; Cancel only closes it.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class OverrideDialog extends DialogFragment implements DialogInterface.OnClickListener{


    private OverrideListener listener;

    public void setListener(OverrideListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog (Bundle savedInstanceState){

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        builder.setTitle(getResources().getString(R.string.dialog_title_warning));
        builder.setMessage(getResources().getString(R.string.dialog_connection_name_exist));
        builder.setPositiveButton(R.string.dialog_btn_override, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);

        return builder.create();
    }


    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which){
            case Dialog.BUTTON_POSITIVE:
                // Without a listener, Override just closes the dialog with no callback, the same
                // as Cancel.
                if (listener != null) {
                    listener.onOverrideConfirmed();
                }
                // The listener runs before dismiss, while the fragment is still attached.
                dismiss();
                break;
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }
}
