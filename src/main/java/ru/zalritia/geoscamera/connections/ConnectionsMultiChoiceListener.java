/*
 * Drives the contextual action bar of the connection list's multi-selection: creating the mode
 * inflates the delete menu and publishes the mode in activity.actionMode, and destroying it clears
 * that field again. Each check change redraws the list, and the delete item removes the selected
 * connections before ending the mode.
 */
package ru.zalritia.geoscamera.connections;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.free.R;

/**
 * Callbacks for the connection list's contextual action bar; keeps activity.actionMode in step with
 * the live mode.
 */
class ConnectionsMultiChoiceListener implements AbsListView.MultiChoiceModeListener {
    final ConnectionsGalleryActivity activity;

    ConnectionsMultiChoiceListener(ConnectionsGalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.menu_item_delete_connection:
                activity.deleteSelectedConnections();

                // Finishing the mode leads to onDestroyActionMode, which resets
                // activity.actionMode to null.
                mode.finish();
                break;
        }
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_connection_gallery_cab, menu);
        // The adapter reads this to show the checkboxes.
        activity.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id,
            boolean checked) {
        // Redraws every row so each one shows its new checked state.
        activity.connectionsAdapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is left as inflated, so nothing needs updating here.
        return false;
    }
}
