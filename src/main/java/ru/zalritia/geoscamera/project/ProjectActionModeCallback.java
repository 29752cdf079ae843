/*
 * Drives the gallery's multi-select mode. The list calls it as items are checked, and it inflates
 * the contextual menu and records the live mode in the fragment's actionMode field. It keeps the
 * mode title as checked/total and shows a bottom bar of single-project buttons while exactly one
 * project is checked. Menu actions and bar buttons are handed back to the fragment, which does the
 * deleting, activating, renaming and filter work. Ending the mode clears actionMode and the
 * select-all toggle, so the fragment can test actionMode for null to know whether selection is
 * live.
 */
package ru.zalritia.geoscamera.project;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.free.R;

class ProjectActionModeCallback implements AbsListView.MultiChoiceModeListener {

    final ProjectsGalleryFragment fragment;
    private LinearLayout bottomBar;
    /**
     * Select-all toggle; it flips on each tap of that menu item and is reset to false whenever the
     * mode ends.
     */
    private boolean allChecked;

    ProjectActionModeCallback(ProjectsGalleryFragment owner) {
        fragment = owner;
    }

    /**
     * Looks the bar up in the fragment's view on each call and gives its three buttons fresh click
     * and long-click listeners that carry this callback, so they can reach the fragment.
     */
    private void showBottomBar() {
        bottomBar = (LinearLayout) fragment.getView().findViewById(R.id.layout_cab_bottom);
        bottomBar.setVisibility(View.VISIBLE);
        ProjectButtonClickListener buttonClickListener = new ProjectButtonClickListener(this);
        ProjectButtonLongClickListener buttonLongClickListener = new ProjectButtonLongClickListener(this);
        ImageView activateProjectButton = (ImageView) bottomBar.findViewById(R.id.menu_button_activate_project);
        ImageView renameProjectButton = (ImageView) bottomBar.findViewById(R.id.menu_button_rename_project);
        ImageView addFilterButton = (ImageView) bottomBar.findViewById(R.id.menu_button_add_filter);
        activateProjectButton.setOnClickListener(buttonClickListener);
        activateProjectButton.setOnLongClickListener(buttonLongClickListener);
        renameProjectButton.setOnClickListener(buttonClickListener);
        renameProjectButton.setOnLongClickListener(buttonLongClickListener);
        addFilterButton.setOnClickListener(buttonClickListener);
        addFilterButton.setOnLongClickListener(buttonLongClickListener);
    }

    private void hideBottomBar() {
        bottomBar.setVisibility(View.GONE);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_item_select_all_projects:
                // E.g. first tap: false becomes true, every row is checked and the icon turns to
                // deselect-all; a second tap unchecks every row and restores the select-all icon.
                allChecked = !allChecked;
                fragment.setAllChecked(allChecked);
                if (allChecked) item.setIcon(R.drawable.ic_action_deselect_all);
                else item.setIcon(R.drawable.ic_action_select_all);
                break;
            case R.id.menu_item_delete_project:
                fragment.deleteSelected();
                break;
        }
        // Returning false leaves the mode open; deleteSelected finishes it itself.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        if (fragment.debug) Log.i("ProjectsGalleryFragment", "onCreateActionMode");
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.menu_projects_gallery_fragment_cab, menu);
        // The fragment tests this field to know whether selection is live, for example before
        // opening a project on a tap.
        fragment.actionMode = mode;
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        if (fragment.debug)
            Log.i("ProjectsGalleryFragment", "onDestroyActionMode");
        fragment.actionMode = null;
        allChecked = false;
        hideBottomBar();
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        if(fragment.debug)
            Log.i("ProjectsGalleryFragment", "onItemCheckedStateChanged");
        if (fragment.debug)
            Log.i("ProjectsGalleryFragment","Position = " + position + "; checked = " + checked);
        int checkedCount = fragment.projectsList.getCheckedItemCount();
        // With 2 of 5 projects checked the title reads "2/5".
        mode.setTitle(Integer.toString(checkedCount) + "/" + Integer.toString(fragment.adapter.getCount()));
        mode.getMenu();
        // Activating, renaming and filtering act on one project, so the bar is hidden for more
        // than one; a count of zero leaves it as it is.
        if (checkedCount > 1)
            hideBottomBar();
        else if (checkedCount == 1)
            showBottomBar();
        // Rows are redrawn so their check boxes follow the list's checked state.
        fragment.adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        if(fragment.debug)Log.i("ProjectsGalleryFragment", "onPrepareActionMode");
        // False tells the framework the menu was not changed.
        return false;
    }
}
