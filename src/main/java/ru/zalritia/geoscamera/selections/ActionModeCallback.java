/*
 * Drives the grid's contextual action mode for multi-selection. It inflates the selection menu and
 * records the live ActionMode on the fragment, keeps the title showing the checked and total
 * counts, and toggles select-all or deletes the checked photos. It clears the fragment's reference
 * when the mode ends. The fragment's gridView and adapter must already exist when the mode starts,
 * because these callbacks read them.
 */
package ru.zalritia.geoscamera.selections;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.free.R;

class ActionModeCallback implements AbsListView.MultiChoiceModeListener {
    final SelectionFragment fragment;

    /**
     * Tracks only the state of the select-all button. It flips on each press and decides whether
     * that press checks or unchecks every item.
     */
    private boolean selectAllToggled;

    ActionModeCallback(SelectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        if (fragment.debug) Log.v("SelectionFragment", "ActionModeListener.onActionItemClicked");

        switch (item.getItemId()) {
            case R.id.menu_item_select_all_photos_in_selection:
                selectAllToggled = !selectAllToggled;
                fragment.setAllChecked(selectAllToggled);

                // Sets the deselect icon when all become checked, and the select icon when
                // unchecking.
                if (selectAllToggled) {
                    item.setIcon(R.drawable.ic_action_deselect_all);
                } else {
                    item.setIcon(R.drawable.ic_action_select_all);
                }

                break;
            case R.id.menu_item_delete_photos:
                fragment.deletePhotos();
                // deletePhotos has already gathered the checked files before execute, so ending
                // the mode here, which ends the grid's selection, does not lose them.
                mode.finish();

                break;
            default: ;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode,
                                      Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_selection_viewer_cab,
                                       menu);
        // The grid selector is hidden while selecting because checked cells show the adapter's own
        // overlay. onDestroyActionMode puts the selector back.
        fragment.gridView.setSelector(android.R.color.transparent);
        fragment.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        fragment.actionMode = null;
        fragment.gridView.setSelector(R.drawable.grid_view_selector);
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
                                          boolean checked) {
        // The title reads checked over total, so 3 checked of 12 photos gives "3/12".
        // invalidateViews makes getView redraw each cell's overlay.
        mode.setTitle(Integer.toString(fragment.gridView.getCheckedItemCount())
                + "/" + Integer.toString(fragment.adapter.getCount()));
        fragment.gridView.invalidateViews();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }
}
