/*
 * Shows an edit-text dialog prefilled with the name given to setLogoName and, on OK, hands the
 * trimmed text to the callback set by setCallback. Both setters must run before the dialog is
 * created: onCreateDialog reads the name once, and onClick reads the callback when a button is
 * tapped.
 */
package ru.zalritia.geoscamera.logo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

/**
 * Asks for the title under which the logo is saved, prefilled with the current one.
 */
public class SaveLogoDialog extends DialogFragment implements DialogInterface.OnClickListener {
    private String logoName;
    private LogoSelectedListener callback;
    private EditText editText;

    public void setLogoName(String logoName) {
        this.logoName = logoName;
    }

    void setCallback(LogoSelectedListener callback) {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout view = (LinearLayout) getActivity().getLayoutInflater()
                .inflate(R.layout.dialog_edit_text, null);
        // Kept in a field because onClick reads the typed text from it later.
        editText = (EditText) view.findViewById(R.id.edit_text);
        editText.setText(logoName);

        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        builder.setTitle(R.string.logo_save);
        builder.setCustomView(view);
        // The fragment itself listens to both buttons, so onClick tells them apart by which.
        builder.setPositiveButton(R.string.dialog_btn_ok, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        return builder.create();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // Trimming means a title of only spaces counts as empty, so no callback is made and
            // the dialog just closes.
            String title = editText.getText().toString().trim();
            if (!TextUtils.isEmpty(title) && callback != null) {
                callback.onLogoSelected(title);
            }
        }
        // Dismisses after either button, whether or not the callback ran.
        dismiss();
    }
}
