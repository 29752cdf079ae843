/*
 * Drives the gallery's multi-select contextual mode for both the grid and list layouts, keeping
 * the owning fragment's actionMode, selectedFiles and view decoration in step with the user's
 * checks. Creating the mode inflates the contextual menu, clears the selection and reveals a
 * bottom toolbar whose buttons get click and long-click listeners. Destroying the mode restores
 * the grid selector and hides the toolbar. Each check change updates the title count, shows or
 * hides the interval-select item and mirrors the change in selectedFiles. Which view is touched
 * depends on owner.viewType, where 1 means grid and 0 means list; any other value leaves both
 * views untouched.
 */
package ru.zalritia.geoscamera.geophoto;

import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

/**
 * Listener for the gallery's multi-choice ActionMode events.
 */
class GalleryActionModeListener implements AbsListView.MultiChoiceModeListener {
  final GeosPhotosGalleryFragment owner;
  /**
   * State of the select-all toggle; it flips on each tap of that item and is reset when the mode
   * ends, so every new mode starts from false.
   */
  private boolean allSelected;

  GalleryActionModeListener(GeosPhotosGalleryFragment owner) {
    this.owner = owner;
  }

  @Override
  public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
    if (owner.DEBUG) Log.v("GeosPhotosGalleryFragment",
        "ActionModeListener.onActionItemClicked");
    // Every branch ends by returning false, so the click is reported as not consumed.
    switch (item.getItemId()) {
      case R.id.menu_item_select_interval_photos:
        owner.selectCheckedRange();
        break;
      case R.id.menu_item_select_all_photos:
        // The toggle flips before the items are checked, so the first tap checks every item and
        // swaps the icon to deselect-all; a second tap unchecks them and swaps the icon back.
        allSelected = !allSelected;
        owner.setAllItemsChecked(allSelected);
        if (allSelected) {
          item.setIcon(R.drawable.ic_action_deselect_all);
        } else {
          item.setIcon(R.drawable.ic_action_select_all);
        }
        break;
      case R.id.menu_item_delete_geosphoto:
        owner.processSelectedFiles();
        break;
    }
    return false;
  }

  @Override
  public boolean onCreateActionMode(ActionMode mode, Menu menu) {
    if (owner.DEBUG) Log.v("GeosPhotosGalleryFragment",
        "ActionModeListener.onCreateActionMode");
    MenuInflater inflater = mode.getMenuInflater();
    inflater.inflate(R.menu.menu_geosphotos_gallery_fragment_cab, menu);
    // Interval selection starts hidden and is shown later only when the checked items leave gaps,
    // as decided in onItemCheckedStateChanged.
    menu.findItem(R.id.menu_item_select_interval_photos).setVisible(false);
    // A transparent selector hides the normal press highlight during the mode; the grid's own
    // drawable is restored in onDestroyActionMode.
    owner.gridView.setSelector(android.R.color.transparent);
    // Publishing the mode lets the adapter show list checkboxes while selection is active;
    // selectedFiles is then cleared so it holds only checks made in this mode.
    owner.actionMode = mode;
    owner.selectedFiles.clear();
    showMenuButtons();
    return true;
  }

  @Override
  public void onDestroyActionMode(ActionMode mode) {
    if (owner.DEBUG) Log.v("GeosPhotosGalleryFragment",
        "ActionModeListener.onDestroyActionMode");
    owner.actionMode = null;
    owner.gridView.setSelector(R.drawable.grid_view_selector);
    allSelected = false;
    hideMenuButtons();
  }

  // viewType: 1 - grid, 0 - list
  @Override
  public void onItemCheckedStateChanged(ActionMode mode, int position,
                                        long id, boolean checked) {
    // checkedCount stays 0 when viewType is neither 1 nor 0.
    int checkedCount = 0;
    if (owner.viewType == 1) {
      checkedCount = owner.gridView.getCheckedItemCount();
    } else if (owner.viewType == 0) {
      checkedCount = owner.listView.getCheckedItemCount();
    }
    if (owner.isSelectionNonContiguous()) {
      mode.getMenu().findItem(R.id.menu_item_select_interval_photos).setVisible(true);
    } else {
      mode.getMenu().findItem(R.id.menu_item_select_interval_photos).setVisible(false);
    }
    // The title reads checked over total, so 3 checked out of 20 items shows "3/20".
    mode.setTitle(Integer.toString(checkedCount) + "/" + Integer.toString(owner.adapter.getCount()));
    // Redrawing the visible rows makes the adapter re-read each checked state, showing or hiding
    // the grid overlay or ticking the list checkbox.
    if (owner.viewType == 1) {
      owner.gridView.invalidateViews();
    } else if (owner.viewType == 0) {
      owner.listView.invalidateViews();
    }
    // The checked flag is not consulted: the file is added if absent and removed if present, so
    // selectedFiles matches the view only while each check change arrives here exactly once. The
    // contains test keeps a file from being added twice.
    if (!owner.selectedFiles.contains(owner.adapter.getFile(position))) {
      owner.selectedFiles.add(owner.adapter.getFile(position));
    } else {
      owner.selectedFiles.remove(owner.adapter.getFile(position));
    }
  }

  private void showMenuButtons() {
    owner.bottomLayout.setVisibility(View.VISIBLE);
    if (owner.viewType == 1) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.gridView.getLayoutParams();
      // The bottom margin equals the toolbar height so the last row is not covered by the toolbar;
      // if the toolbar has not been laid out yet, its height reads 0.
      layoutParams.setMargins(0,0,0,owner.bottomLayout.getHeight());
      owner.gridView.setLayoutParams(layoutParams);
    } else if (owner.viewType == 0) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.listView.getLayoutParams();
      layoutParams.setMargins(0,0,0,owner.bottomLayout.getHeight());
      owner.listView.setLayoutParams(layoutParams);
    }
    // One click listener and one long-click listener serve all five buttons, and both dispatch on
    // the view id.
    ToolbarClickListener clickListener = new ToolbarClickListener(this);
    ToolbarLongClickListener longClickListener = new ToolbarLongClickListener(this);
    ImageView report = (ImageView) owner.bottomLayout.findViewById(R.id.menu_button_report_create);
    report.setOnClickListener(clickListener);
    report.setOnLongClickListener(longClickListener);
    ImageView selection = (ImageView) owner.bottomLayout.findViewById(R.id.menu_button_selection_create);
    selection.setOnClickListener(clickListener);
    selection.setOnLongClickListener(longClickListener);
    // The selection button is hidden while the owner shows the current project, and the email
    // button is hidden when sending is disabled app-wide.
    if (owner.isCurrentProject) {
      selection.setVisibility(View.GONE);
    }
    ImageView share = (ImageView) owner.bottomLayout.findViewById(R.id.menu_button_share);
    share.setOnClickListener(clickListener);
    share.setOnLongClickListener(longClickListener);
    ImageView sendMail = (ImageView) owner.bottomLayout.findViewById(R.id.menu_button_send_email);
    sendMail.setOnClickListener(clickListener);
    sendMail.setOnLongClickListener(longClickListener);
    if (App.isEmailSendingDisabled()) {
      sendMail.setVisibility(View.GONE);
    }
    ImageView info = (ImageView) owner.bottomLayout.findViewById(R.id.menu_button_geophotos_map);
    info.setOnClickListener(clickListener);
    info.setOnLongClickListener(longClickListener);
  }

  private void hideMenuButtons() {
    owner.bottomLayout.setVisibility(View.GONE);
    if (owner.viewType == 1) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.gridView.getLayoutParams();
      // Resetting the margin mirrors showMenuButtons, so the grid or list fills the space the
      // toolbar freed.
      layoutParams.setMargins(0,0,0,0);
      owner.gridView.setLayoutParams(layoutParams);
    } else if (owner.viewType == 0) {
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) owner.listView.getLayoutParams();
      layoutParams.setMargins(0,0,0,0);
      owner.listView.setLayoutParams(layoutParams);
    }
  }

  @Override
  public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
    if (owner.DEBUG) Log.v("GeosPhotosGalleryFragment",
        "ActionModeListener.onPrepareActionMode");
    // Returning false tells the framework that the menu was not changed here.
    return false;
  }
}
