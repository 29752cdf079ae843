/*
 * Asks for one line of text in a masked field and, when OK is pressed, passes it to a
 * NameEnteredListener together with a Connection set by the caller. The title travels in the
 * fragment arguments. The listener and the connection are plain fields that must be set after
 * newInstance and before the dialog is shown. Empty input is dropped, and the dialog then closes
 * without calling the listener.
 */
package ru.zalritia.geoscamera.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.connections.Connection;
import ru.zalritia.geoscamera.free.R;

public class EditTextDialogFragment extends DialogFragment implements DialogInterface.OnClickListener
{
    /**
     * Key under which newInstance stores the title and onCreateDialog reads it back.
     */
    private static String TITLE_KEY = "key_title_dialog";

    private String title;
    private EditText editText;

    private NameEnteredListener listener;
    /**
     * Handed back unchanged to the listener, so the listener knows which connection the entered
     * text belongs to.
     */
    private Connection connection;

    public static EditTextDialogFragment newInstance(String title)
    {
        EditTextDialogFragment f = new EditTextDialogFragment();
        Bundle args = new Bundle();
        args.putString(TITLE_KEY, title);
        f.setArguments(args);
        return f;
    }

    public void setListener(NameEnteredListener listener)
    {
        this.listener = listener;
    }

    public void setConnection(Connection connection) {
        this.connection = connection;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        title = getArguments().getString(TITLE_KEY);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        LayoutInflater inflater = (LayoutInflater)getActivity().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout customView = (LinearLayout)inflater.inflate(R.layout.dialog_edit_text,null);
        editText = (EditText)customView.findViewById(R.id.edit_text);
        // Combining TYPE_CLASS_TEXT with the password variation hides the characters as they are
        // typed.
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setTitle(title);
        builder.setCustomView(customView);
        builder.setPositiveButton(R.string.dialog_btn_ok,this);
        builder.setNegativeButton(R.string.dialog_btn_cancel,this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:
                // editText is assigned in onCreateDialog, which runs before any button can be
                // clicked.
                String password = editText.getText().toString();
                if (this.listener != null)
                {
                    // An empty field, or no listener, closes the dialog without a callback.
                    if (!TextUtils.isEmpty(password))
                    {
                        this.listener.onNameEntered(password,connection);
                    }
                }
                this.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                this.dismiss();
                break;

        }
    }


}
