/*
 * Dialog for renaming a project directory. The directory is passed in fragment arguments so it
 * survives recreation, and the text field starts with the current name fully selected. The
 * positive button and the keyboard Done action report the new name to the RenameProjectListener,
 * unless it equals the current name, and then dismiss. The rename itself is the listener's job.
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

public class RenameProjectDialog extends DialogFragment
        implements DialogInterface.OnClickListener, TextView.OnEditorActionListener {

    private File projectDir;
    private EditText nameEdit;
    private RenameProjectListener listener;


    /**
     * The directory is stored as a Serializable under "project_directory"; onCreate reads it back.
     */
    public static RenameProjectDialog newInstance(File projectDir) {
        RenameProjectDialog dialog = new RenameProjectDialog();
        Bundle args = new Bundle();
        args.putSerializable("project_directory", projectDir);
        dialog.setArguments(args);
        return dialog;
    }

    private void notifyRename(File projectDir, String newName) {
        boolean nameHasNotBeenChanged = false;
        // The comparison is exact: "Photos" renamed to "photos", or a name with a trailing space,
        // counts as a change. An identical name is dropped silently.
        if (newName.equals(projectDir.getName())) {
            nameHasNotBeenChanged = true;
        }
        if (listener != null && !nameHasNotBeenChanged) {
            listener.onProjectRename(projectDir, newName);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate runs before onCreateDialog, so projectDir is set before the field is filled.
        projectDir = (File) getArguments().getSerializable("project_directory");
    }

    /**
     * Like the directory, the listener is not kept in arguments, so after recreation it must be
     * set again before a rename is reported.
     */
    public void setListener(RenameProjectListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater factory = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        LinearLayout layout = (LinearLayout) factory.inflate(R.layout.dialog_edit_text, null);
        nameEdit = (EditText) layout.findViewById(R.id.edit_text);
        nameEdit.setText(projectDir.getName());
        // A single-line field keeps Enter from inserting a newline, so the keyboard offers an
        // editor action instead.
        nameEdit.setSingleLine();
        nameEdit.setSelection(0, projectDir.getName().length());
        nameEdit.setOnEditorActionListener(this);

        builder.setTitle(R.string.project_rename);
        builder.setCustomView(layout);
        builder.setPositiveButton(R.string.dialog_btn_rename, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);
        Dialog dialog = builder.create();
        // The keyboard opens with the dialog so the selected name can be overwritten at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override // DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                notifyRename(projectDir, nameEdit.getText().toString());
                dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                dismiss();
                break;
        }
    }

    @Override // OnEditorActionListener
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Done behaves like the positive button; any other action returns false and is left to
        // default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            notifyRename(projectDir, nameEdit.getText().toString());
            dismiss();
            return true;
        }
        return false;
    }
}
