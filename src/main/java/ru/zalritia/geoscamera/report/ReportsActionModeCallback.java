/*
 * Drives the reports list's contextual action mode. It inflates the mode's menu, publishes the
 * mode on the fragment, and maps menu items to the fragment's select-all, delete and send actions.
 * allSelected flips on each select-all tap and resets when the mode ends.
 */
package ru.zalritia.geoscamera.report;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

class ReportsActionModeCallback implements AbsListView.MultiChoiceModeListener {

    final ReportsGalleryFragment reportsFragment;
    private boolean allSelected;

    ReportsActionModeCallback(ReportsGalleryFragment reportsFragment) {
        this.reportsFragment = reportsFragment;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_select_all_reports:
                allSelected = !allSelected;
                reportsFragment.setAllItemsChecked(allSelected);
                if (allSelected) {
                    item.setIcon(R.drawable.ic_action_deselect_all);
                } else {
                    item.setIcon(R.drawable.ic_action_select_all);
                }
                break;
            case R.id.menu_item_delete_reports:
                // Delete and share read the checked rows before finish() ends the mode and clears
                // them. Sending by connection keeps the mode open, since the checked files are
                // still needed once a connection is chosen.
                reportsFragment.deleteSelectedReports();
                mode.finish();
                break;
            case R.id.menu_item_send_reports:
                reportsFragment.sendSelectedPdfs();
                mode.finish();
                break;
            case R.id.menu_item_send_reports_email:
                reportsFragment.showConnectionsList();
                break;
            default:
                break;
        }
        return false;
    }


    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_report_gallery_fragment_cab, menu);
        // The connection send item is hidden when App.isConnectionsDisabled() returns true.
        menu.findItem(R.id.menu_item_send_reports_email).setVisible(!App.isConnectionsDisabled());
        // Published so the fragment can finish the mode from onDrawerOpened, setUserVisibleHint
        // and onDestroy.
        reportsFragment.actionMode = mode;
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        reportsFragment.actionMode = null;
        allSelected = false;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        // Redraws the rows so each one reflects its new checked state.
        reportsFragment.adapter.notifyDataSetChanged();
    }


}
