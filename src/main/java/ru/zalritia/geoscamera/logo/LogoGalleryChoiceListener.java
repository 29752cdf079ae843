/*
 * Drives the contextual action bar for multi-selection in the logo list. Creating the mode stores
 * it in activity.actionMode and destroying it clears the field. The adapter reads that field to
 * show the checkboxes, so each check change and the end of the mode redraw the rows.
 */
package ru.zalritia.geoscamera.logo;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AbsListView;

import ru.zalritia.geoscamera.free.R;

/**
 * Callbacks for the logo list's contextual action bar; keeps activity.actionMode in step with the
 * live mode.
 */
class LogoGalleryChoiceListener implements AbsListView.MultiChoiceModeListener {
    final LogoGalleryActivity activity;

    LogoGalleryChoiceListener(final LogoGalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        // Edit and delete act on the checked items before finish ends the mode, which clears the
        // list's checks; select all leaves the mode open.
        switch (item.getItemId()) {
            case R.id.menu_item_select_all_logos:
                activity.setAllItemsChecked(true);
                break;
            case R.id.menu_item_edit_logo:
                activity.openCheckedLogo();
                mode.finish();
                break;
            case R.id.menu_item_delete_logos:
                activity.deleteCheckedLogos();
                mode.finish();
                break;
        }
        // True is returned even for an id not listed here.
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        mode.getMenuInflater().inflate(R.menu.menu_logo_gallery_activity_cab, menu);
        activity.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        activity.actionMode = null;
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        activity.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // Returning false reports the menu unchanged; it is inflated once in onCreateActionMode.
        return false;
    }
}
