/*
 * Dialog that asks for a new project's name and whether to activate it. The name field is
 * prefilled from the localized "project" prefix and the existing project directories. The positive
 * button and the keyboard Done action both pass the name and the checkbox state to the
 * ProjectListener and dismiss; creating the project is left to the listener. Cancel only
 * dismisses.
 */
package ru.zalritia.geoscamera.project;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.UniqueNames;

public class CreateProjectDialog extends DialogFragment
        implements DialogInterface.OnClickListener, TextView.OnEditorActionListener {

    private EditText nameEdit;
    private CheckBox activateCheckBox;
    /**
     * The listener is not stored in arguments, so a dialog recreated by the system has none until
     * setListener is called again. Until then, notifyCreate does nothing.
     */
    private ProjectListener listener;


    public static CreateProjectDialog newInstance() {
        return new CreateProjectDialog();
    }

    private void notifyCreate(String projectName, boolean activate) {
        if (listener != null) {
            listener.onProjectCreate(projectName, activate);
        }
    }

    public void setListener(ProjectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dialog_create_project, null);
        nameEdit = (EditText) layout.findViewById(R.id.edit_text);
        activateCheckBox = (CheckBox) layout.findViewById(R.id.chb_activate);
        nameEdit.setOnEditorActionListener(this);

        // The prefix and the current listing of project directories go to UniqueNames to build the
        // suggested name; the second argument is passed as null.
        String projectNamePrefix = getString(R.string.project);
        File dir = FileUtils.getProjectsDirectory();
        String name = UniqueNames.uniqueName(projectNamePrefix, null, dir.listFiles());

        nameEdit.setText(name);
        // The whole suggestion is selected so that typing replaces it instead of appending to it.
        nameEdit.setSelection(0, name.length());

        builder.setTitle(R.string.project_create);
        builder.setCustomView(layout);
        builder.setPositiveButton(R.string.dialog_btn_create, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        Dialog dialog = builder.create();
        // The keyboard is shown at once so the name can be typed without tapping the field.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                // The text is passed as typed, with no trimming or empty check at this point.
                notifyCreate(nameEdit.getText().toString(), activateCheckBox.isChecked());
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    @Override // OnEditorActionListener
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Done behaves like the positive button. Returning true consumes the action so the editor
        // does not handle it further; any other action returns false and is left to default
        // handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            notifyCreate(nameEdit.getText().toString(), activateCheckBox.isChecked());
            dismiss();
            return true;
        }
        return false;
    }
}
