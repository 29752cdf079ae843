/*
 * Handles taps on the bottom bar's three buttons by passing the selected project to the fragment.
 * Activation and filtering start here, while renaming opens a dialog whose result comes back
 * through the fragment's gallery listener.
 */
package ru.zalritia.geoscamera.project;

import android.support.v4.app.FragmentTransaction;
import android.util.SparseBooleanArray;
import android.view.View;

import java.io.File;

import ru.zalritia.geoscamera.free.R;

class ProjectButtonClickListener implements View.OnClickListener {

    final ProjectActionModeCallback owner;

    ProjectButtonClickListener(ProjectActionModeCallback callback) {
        owner = callback;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.menu_button_activate_project:
                owner.fragment.activateSelected();
                break;
            case R.id.menu_button_rename_project:
                // we should pick exact file
                int pos = 0;
                SparseBooleanArray checkedItems = owner.fragment.projectsList.getCheckedItemPositions();
                for (int i = 0; i < checkedItems.size(); i++) {
                    int key = checkedItems.keyAt(i);
                    // The checked-positions array can keep unchecked positions with a false value,
                    // so each entry's value is tested, not just its key.
                    if (checkedItems.valueAt(i)) {
                        pos = key;
                        break;
                    }
                }
                File fileToRename = owner.fragment.adapter.getFile(pos);
                FragmentTransaction transaction = owner.fragment.getActivity().getSupportFragmentManager().beginTransaction();
                RenameProjectDialog dialog = RenameProjectDialog.newInstance(fileToRename);
                dialog.setListener(owner.fragment.galleryListener);
                dialog.show(transaction, "camera_settings_dialog");
                // The mode stays open here; renameProjectFile finishes it once the dialog returns
                // a new name.
                return;
            case R.id.menu_button_add_filter:
                owner.fragment.addFilterToSelected();
                // addFilterToSelected reads the checked positions first, so the mode may only be
                // finished after it.
                owner.fragment.actionMode.finish();
                break;
        }
    }
}
