/*
 * Lets the user edit a list of email recipients in a dialog. newInstance stores the array in the
 * fragment arguments, onCreateDialog copies it into the recipients field that RecipientsAdapter
 * reads and replaces while rows are edited, and OK drops empty entries before passing the result
 * to the RecipientsListener. Cancel closes without reporting anything.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;

import java.util.ArrayList;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class RecipientsDialog extends DialogFragment implements DialogInterface.OnClickListener {

    public static RecipientsDialog newInstance(String[] recipients) {
        // A null array is stored as an empty one, so the argument is always present.
        String[] recList = recipients == null ? new String[0] : recipients;
        RecipientsDialog dialog = new RecipientsDialog();
        Bundle args = new Bundle();
        args.putStringArray("key_recipients_array", recList);
        dialog.setArguments(args);

        return dialog;
    }

    String[] recipients;

    private RecipientsListener listener;

    public void setListener(RecipientsListener listener) { this.listener = listener; }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        this.recipients = args.getStringArray("key_recipients_array");
        // An empty list is shown as one blank row so there is a field to type into.
        if (this.recipients == null || recipients.length == 0) {
            recipients = new String[]{""};
        }

        String title = getActivity().getResources().getString(R.string.recipient);

        ListView listView = new ListView(getActivity());

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        listView.setPadding(10, 0, 10, 0);
        // Items may take focus while the list itself does not, so taps reach the text fields
        // inside the rows.
        listView.setItemsCanFocus(true);
        listView.setFocusable(false);
        listView.setAdapter(new RecipientsAdapter(this));

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        builder.setTitle(title);
        builder.setCustomView(listView);
        builder.setPositiveButton(R.string.dialog_btn_ok, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);

        Dialog dialog = builder.create();
        dialog.show();
        // позволяет показать клавиатуру для полей ввода внутри диалога
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                ArrayList<String> list = new ArrayList<String>();
                for (String s : recipients) {
                    // Only empty strings are dropped; TextUtils.isEmpty does not trim, so an entry
                    // of spaces is kept. For example {"a@x", "", "b@y"} becomes {"a@x", "b@y"}.
                    if (!TextUtils.isEmpty(s)) {
                        list.add(s);
                    }
                }
                recipients = list.toArray(new String[list.size()]);

                // Without a listener the edited list is discarded when the dialog closes.
                if (listener != null) {
                    listener.onRecipientsChanged(recipients);
                }

                dismiss();
                break;
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

}
