/*
 * Shows a dialog saying that something already exists, with buttons to override or cancel. The
 * caller passes a string resource that names the thing, and it is formatted into the
 * already_exists text. An OverrideListener set by the caller is told only when the override button
 * is pressed, and either button closes the dialog.
 */
package ru.zalritia.geoscamera.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.free.R;

public class AlreadyExistsDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Held only in a field, not in the arguments, so after the fragment is recreated it is null
     * and override just closes the dialog.
     */
    OverrideListener listener;

    public static AlreadyExistsDialogFragment newInstance(int stringResource)
    {
        AlreadyExistsDialogFragment f = new AlreadyExistsDialogFragment();
        Bundle args = new Bundle();
        args.putInt("STRING_ID", stringResource);
        f.setArguments(args);
        return f;
    }

    public void setListener(OverrideListener listener)
    {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        int stringId = getArguments().getInt("STRING_ID");
        String message = getString(stringId);
        String text = String.format(getString(R.string.already_exists), message);
        builder.setMessage(text);
        builder.setPositiveButton(R.string.dialog_btn_override, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                if (listener != null) listener.onOverride();
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }
}
