/*
 * Drives the contextual action bar for the filter list. It inflates the bar's menu and stores the
 * mode in the fragment's actionMode field, so the adapter shows checkboxes. It toggles select-all,
 * deletes the checked filters, and clears the shared state when the mode ends. Every check change
 * refreshes the adapter, so the row checkboxes follow the list's checked state.
 */
package ru.zalritia.geoscamera.filters;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.free.R;

class SelectionModeCallback implements AbsListView.MultiChoiceModeListener {
    final FiltersGalleryFragment fragment;

    /**
     * Select-all state for one action mode; reset to false when the mode is destroyed.
     */
    private boolean selectAllToggled;

    SelectionModeCallback(FiltersGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {

            case R.id.menu_item_select_all_filters: {
                if (FiltersGalleryFragment.debug)
                    Log.v(FiltersGalleryFragment.TAG, "onActionItemClicked, menu_item_select_all_filters, Actionmode = " + mode.getTitle());
                // The first press checks every row and the second unchecks them all.
                selectAllToggled = !selectAllToggled;
                fragment.setAllChecked(selectAllToggled);
                if (selectAllToggled) {
                    item.setIcon(R.drawable.ic_action_deselect_all);
                } else {
                    item.setIcon(R.drawable.ic_action_select_all);
                }
                break;
            }
            case R.id.menu_item_delete_filter: {
                if (FiltersGalleryFragment.debug)
                    Log.v(FiltersGalleryFragment.TAG, "onActionItemClicked, menu_item_delete_filter, Actionmode = " + mode.getTitle());

                // Runs before finish, because ending a modal action mode clears the list's checked
                // positions that deleteSelected reads.
                fragment.deleteSelected();
                mode.finish();
                break;
            }
        }

        // Returns false even for items handled above.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_filter_gallery_fragment_cab,
                menu);
        // Published so the fragment and adapter can tell that selection mode is active.
        fragment.actionMode = mode;
        if (FiltersGalleryFragment.debug)
            Log.v(FiltersGalleryFragment.TAG, "onCreateActionMode, mActionMode = " + fragment.actionMode.getTitle());
        return true;
    }


    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (FiltersGalleryFragment.debug)
            Log.v(FiltersGalleryFragment.TAG, "onDestroyActionMode, mActionMode = " + fragment.actionMode.getTitle());
        fragment.actionMode = null;
        selectAllToggled = false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position,
                                          long id, boolean checked) {
        if (FiltersGalleryFragment.debug)
            Log.v(FiltersGalleryFragment.TAG, "onItemCheckedStateChanged, mActionMode = " + fragment.actionMode.getTitle());
        // Makes getView redraw every row's checkbox from the list's checked state.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if (FiltersGalleryFragment.debug)
            Log.v(FiltersGalleryFragment.TAG, "onPrepareActionMode, mActionMode = " + fragment.actionMode.getTitle());
        // False means the menu was not changed.
        return false;
    }

}
