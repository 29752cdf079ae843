/*
 * Shows an edit dialog with one field, whose title, input type and optional hint depend on an
 * integer dialog type. newInstance passes that type and the starting value as arguments.
 * onCreateDialog reads both arguments and builds the view and dialog with GeosAlertBuilder, and
 * this fragment handles both buttons in onClick. On OK, type 4 saves the text to
 * ReportAuthorStore, then the text and type go to the callback if one is set; both buttons dismiss
 * the dialog.
 */
package ru.zalritia.geoscamera.settings;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.ReportAuthorStore;

public class EditTextDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {
    private static final String KEY_ARGUMENT = "key_argument";
    private static final String KEY_VALUE = "key_value";

    private int dialogType;
    private String value;
    /**
     * Held only in this field and not in the arguments, so a fragment recreated by the system has
     * no callback until setCallback is called again.
     */
    private EditValueCallback callback;
    private LinearLayout dialogView;
    private EditText editText;
    private LayoutInflater inflater;
    private TextView messageView;

    public static EditTextDialogFragment newInstance(int dialogType, String value) {
        EditTextDialogFragment fragment = new EditTextDialogFragment();
        Bundle args = new Bundle();
        args.putInt(KEY_ARGUMENT, dialogType);
        args.putString(KEY_VALUE, value);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Must be called before the user presses OK, or the result is not delivered.
     */
    public void setCallback(EditValueCallback callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        // Types 1 to 5 are recognised. Any other value leaves the title null and the field empty.
        dialogType = args.getInt(KEY_ARGUMENT);
        value = args.getString(KEY_VALUE);

        inflater = (LayoutInflater)getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());

        String title = null;

        // Inflated without a parent because the dialog builder hosts the view.
        dialogView = (LinearLayout)inflater.inflate(R.layout.dialog_edit_text, null);
        editText = (EditText)dialogView.findViewById(R.id.edit_text);
        messageView = (TextView)dialogView.findViewById(R.id.tv_message);
        messageView.setVisibility(View.GONE);
        switch (dialogType) {
            case 1:
                title = getActivity().getResources().getString(R.string.smtp_server);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(value);
                break;
            case 2:
                title = getActivity().getResources().getString(R.string.login);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                editText.setText(value);
                break;
            // Only the password type shows the hint message; every other type keeps it GONE.
            case 3:
                messageView.setVisibility(View.VISIBLE);
                messageView.setText(R.string.password_hint);
                title = getActivity().getResources().getString(R.string.password);
                editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                editText.setText(value);
                break;
            case 4:
                title = getActivity().getResources().getString(R.string.report_author);
                // Type 4 ignores the passed value and starts from the stored report author.
                value = ReportAuthorStore.getReportAuthor();
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(value);
                break;
            case 5:
                title = getActivity().getResources().getString(R.string.connection_name);
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                editText.setText(value);
                break;
            default:
                break;
        }

        builder.setTitle(title);
        builder.setCustomView(dialogView);
        builder.setPositiveButton(R.string.dialog_btn_ok, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);

        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                String text = editText.getText().toString();
                // Type 4 stores the text itself before the callback runs; other types leave
                // storage to the callback.
                switch (dialogType) {
                    case 4:
                        ReportAuthorStore.setReportAuthor(text);
                    default:
                        break;
                }

                if (callback != null) {
                    callback.onSettingChanged(dialogType, text);
                }

                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
            default:
                break;
        }
    }
}
