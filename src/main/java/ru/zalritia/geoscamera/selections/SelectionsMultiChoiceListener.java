/*
 * Runs the contextual action bar for the selections list. It inflates the menu, exposes the live
 * ActionMode through fragment.actionMode, toggles checking of every row, and deletes the checked
 * selections. allSelected tracks the select-all toggle and is reset whenever the mode ends.
 */
package ru.zalritia.geoscamera.selections;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.free.R;

class SelectionsMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final SelectionsGalleryFragment fragment;
    /**
     * Flips on each select-all tap, and starts as false each time a mode begins.
     */
    private boolean allSelected;

    SelectionsMultiChoiceListener(SelectionsGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_select_all_selections:
                // The first tap checks all rows and shows the deselect icon; the next tap unchecks
                // them and shows the select-all icon again.
                allSelected = !allSelected;

                fragment.setAllItemsChecked(allSelected);

                if (allSelected) {
                    menuItem.setIcon(R.drawable.ic_action_deselect_all);
                } else {
                    menuItem.setIcon(R.drawable.ic_action_select_all);
                }
                break;
            case R.id.menu_item_delete_selection:
                fragment.deleteCheckedSelections();

                // Ending the mode after deletion hides the checkboxes, because onDestroyActionMode
                // clears fragment.actionMode.
                mode.finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_selection_gallery_fragment_cab, menu);
        // The adapter reads this field to decide whether to show checkboxes. Returning true lets
        // the mode start.
        fragment.actionMode = mode;
        if (fragment.debugLogging) Log.v(SelectionsGalleryFragment.LOG_TAG, "onCreateActionMode");
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (fragment.debugLogging) Log.v(SelectionsGalleryFragment.LOG_TAG, "onDestroyActionMode");
        fragment.actionMode = null;
        allSelected = false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        if (fragment.debugLogging) Log.v(SelectionsGalleryFragment.LOG_TAG, "onItemCheckedStateChanged");
        // Redraws the rows so each checkbox matches the new checked state.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (fragment.debugLogging)    Log.v(SelectionsGalleryFragment.LOG_TAG,
                "onPrepareActionMode");
        // Returning false tells the framework the menu was not changed.
        return false;
    }
}
