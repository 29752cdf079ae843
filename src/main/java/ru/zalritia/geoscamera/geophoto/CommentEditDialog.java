/*
 * Shows a dialog with one text field, filled from setText with all of the text selected and the
 * soft keyboard forced open. Save, or the keyboard's Done action, passes the edited text to the
 * listener's onCommentChanged, but only when it differs from the starting text, and then
 * dismisses. Cancel only dismisses. setText and setListener are meant to be called before the
 * dialog is shown, because onCreateDialog reads the text.
 */
package ru.zalritia.geoscamera.geophoto;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class CommentEditDialog extends DialogFragment implements DialogInterface.OnClickListener, TextView.OnEditorActionListener {
    private EditText editText;
    private String text;
    private ViewerCallbacks listener;

    /**
     * Compares against the text given to setText. With no listener the edit is dropped. An edit
     * that ends up equal to the start, such as "a" changed and then typed back to "a", sends
     * nothing.
     */
    private void notifyIfChanged(String s) {
        if (listener != null) {
            if (!s.equals(text)) {
                listener.onCommentChanged(s);
            }
        }
    }

    public void setText(String s) {
        text = s;
    }

    public void setListener(ViewerCallbacks l) {
        listener = l;
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {

        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());

        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.dialog_edit_text, null);
        editText = (EditText) linearLayout.findViewById(R.id.edit_text);

        editText.setText(text);
        // Selecting from 0 to the end lets the first keystroke replace the whole comment.
        editText.setSelection(0, text.length());
        editText.setOnEditorActionListener(this);

        builder.setTitle(R.string.geos_photo_comment);
        builder.setCustomView(linearLayout);
        builder.setPositiveButton(R.string.dialog_btn_save, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);

        Dialog dialog = builder.create();
        // open keyboard
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        return dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
            // Save falls through into the Cancel case, so both buttons close the dialog and Save
            // reports its text first.
            case DialogInterface.BUTTON_POSITIVE:
                notifyIfChanged(editText.getText().toString());
                // fall through to dismiss
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        boolean handled = false;

        // Other IME actions return false, so the field keeps its default handling for them.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            notifyIfChanged(editText.getText().toString());
            dismiss();
            handled = true;
        }

        return handled;
    }
}
