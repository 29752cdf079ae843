/*
 * Asks the user for a name and description under which to save a selection, and reports them
 * through SelectionListener.onSaveSelection. Callers set the defaults, the project directory and
 * the listener before showing it. With no default name it proposes a unique name, built from the
 * localized selection string, that does not clash with the existing .glst files. On Save it checks
 * whether a file with that name already exists in the project's selections directory. If one does,
 * it shows an AlreadyExistsDialogFragment, whose onOverride callback completes the save.
 */
package ru.zalritia.geoscamera.selections;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.io.File;

import ru.zalritia.geoscamera.dialog.AlreadyExistsDialogFragment;
import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.dialog.OverrideListener;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.utils.UniqueNames;

public class SaveSelectionDialog extends android.support.v4.app.DialogFragment implements
        DialogInterface.OnClickListener,
        OverrideListener {
    private EditText nameEdit;
    private EditText descriptionEdit;

    /**
     * Holds the last entered values so that onOverride can report them after the overwrite prompt.
     */
    private String name;
    private String description;

    private SelectionListener listener;

    /**
     * Project directory. It is used to list existing selections and, by its name, to look the
     * project up again on save.
     */
    private File directory;

    private void notifyListener(String name, String description) {
        if (listener != null)
            listener.onSaveSelection(name, description);
    }

    public void setDefaults(String name, String description, File project) {
        this.name = name;
        this.description = description;
        this.directory = project;
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater;

        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.dialog_save_selection,
                                                              null);

        nameEdit = (EditText) layout.findViewById(R.id.ed_selection_name);
        descriptionEdit = (EditText) layout.findViewById(R.id.ed_selection_desc);

        // Computed only when no default name was given. uniqueName receives the base string, the
        // .glst extension and the current files, so the proposed name does not collide with an
        // existing one.
        if (name == null) {
            String baseName;
            File[] existingFiles = null;

            File selectionsDir = FileUtils.getSelectionsDirectory(directory);
            existingFiles = selectionsDir.listFiles();
            baseName = getResources().getString(R.string.selection);

            name = UniqueNames.uniqueName(baseName, ".glst", existingFiles);
        }
        nameEdit.setText(name);
        // Preselects the whole name so that typing replaces it.
        nameEdit.setSelection(0, name.length());

        if (description != null) {
            descriptionEdit.setText(description);
        }

        builder.setTitle(R.string.selection_save);
        builder.setCustomView(layout);
        builder.setPositiveButton(R.string.dialog_btn_save, this);
        builder.setNegativeButton(R.string.dialog_btn_cancel, this);

        Dialog dialog = builder.create();
        // Forces the soft keyboard open so the name field can be edited at once.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        return dialog;
    }

    @Override
    public void onOverride() {
        notifyListener(name, description);
        dismiss();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case Dialog.BUTTON_POSITIVE:
                name = nameEdit.getText().toString();
                description = descriptionEdit.getText().toString();

                // An empty name saves nothing, and the field's hint prompts for a name instead.
                if (TextUtils.isEmpty(name)) {
                    nameEdit.setHint(R.string.hint_enter_the_name);
                    break;
                }

                File selectionFile;
                File selectionsDirectory;
                FragmentManager fragmentManager;
                AlreadyExistsDialogFragment dialogFragment;

                // The project is looked up again by its directory name. If that lookup fails, the
                // save is abandoned without notifying the listener.
                selectionsDirectory = FileUtils.findProjectDirectory(directory.getName());
                if (selectionsDirectory == null) {
                    break;
                }

                selectionsDirectory = FileUtils.getSelectionsDirectory(selectionsDirectory);
                selectionFile = new File(selectionsDirectory, name +
                       ".glst");

                // ask before overwriting an existing selection
                if (selectionFile != null && selectionFile.exists()) {
                    fragmentManager = getFragmentManager();
                    dialogFragment = AlreadyExistsDialogFragment.newInstance(R.string.selection);
                    dialogFragment.setListener(this);
                    dialogFragment.show(fragmentManager, "verific_dialog");
                } else {
                    notifyListener(name, description);
                    dismiss();
                }
                break;
            case Dialog.BUTTON_NEGATIVE:
                dismiss();
                break;
            default: ;
        }
    }
}
