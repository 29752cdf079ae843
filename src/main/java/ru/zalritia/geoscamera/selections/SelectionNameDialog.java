package ru.zalritia.geoscamera.selections;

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

/**
 * Asks for a new selection description; the listener is called only when the confirmed text
 * differs from the original.
 */
public class SelectionNameDialog extends DialogFragment implements DialogInterface.OnClickListener, TextView.OnEditorActionListener {
    private EditText descriptionEditText;
    private String originalDescription;
    private SelectionDrawerListener listener;
    public void setOriginalDescription(String originalDescription) {
        this.originalDescription = originalDescription;
    }
    public void setListener(SelectionDrawerListener listener) {
        this.listener = listener;
    }
    private void notifyDescriptionChanged(String newDescription) {
        // A null listener or an unchanged description sends nothing.
        if ((listener != null) && (!newDescription.equals(originalDescription)))
            listener.onDescriptionChanged(newDescription);
    }
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("original_name", originalDescription);
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A dialog recreated after rotation or a restore gets its description back from the saved
        // state and its listener from the target fragment.
        if (savedInstanceState != null) originalDescription = savedInstanceState.getString("original_name");
        if (listener == null) listener = (SelectionDrawerListener) getTargetFragment();
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        LinearLayout linearLayout = (LinearLayout)inflater.inflate(R.layout.dialog_edit_text, null);
        // get dialog edit text
        descriptionEditText = (EditText)linearLayout.findViewById(R.id.edit_text);
        // put default value to the edit text
        descriptionEditText.setText(originalDescription);
        // setOriginalDescription must be called before the dialog is first shown, or this line
        // throws on a null description.
        descriptionEditText.setSelection(0, originalDescription.length());
        // for keyboard enter handling
        descriptionEditText.setOnEditorActionListener(this);
        builder.setTitle(R.string.selection_desc);
        builder.setCustomView(linearLayout);
        builder.setPositiveButton(R.string.dialog_btn_save, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        Dialog d = builder.create();
        // Keeps the keyboard open as soon as the dialog appears.
        d.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return d;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:{
                String inputValue = descriptionEditText.getText().toString();
                notifyDescriptionChanged(inputValue);
                dismiss();
            }
            break;
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
                break;
        }

    }
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The keyboard Done action confirms the same way the Save button does.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            String inputValue = descriptionEditText.getText().toString();
            notifyDescriptionChanged(inputValue);
            dismiss();
            return true;
        }
        return false;
    }
}
