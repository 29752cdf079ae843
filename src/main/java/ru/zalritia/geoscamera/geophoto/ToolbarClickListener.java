/*
 * Handles taps on the bottom toolbar shown during the gallery's selection mode; it reaches the
 * fragment through owner.owner and dispatches on the tapped button's id.
 */
package ru.zalritia.geoscamera.geophoto;

import android.view.View;
import android.widget.Toast;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.selections.SaveSelectionDialog;
import ru.zalritia.geoscamera.utils.AppInfo;

class ToolbarClickListener implements View.OnClickListener {
  final GalleryActionModeListener owner;

  ToolbarClickListener(GalleryActionModeListener owner) {
    this.owner = owner;
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.menu_button_report_create:
        // Report and selection creation are both refused with a long toast when AppInfo reports no
        // free space.
        if (!AppInfo.hasFreeSpace()) {
          Toast.makeText(owner.owner.getActivity(),
              R.string.error_not_free_space_on_memory_card, Toast.LENGTH_LONG).show();
        } else {
          owner.owner.openReport();
        }
        break;
      case R.id.menu_button_selection_create:
        if (!AppInfo.hasFreeSpace()) {
          Toast.makeText(owner.owner.getActivity(),
              R.string.error_not_free_space_on_memory_card, Toast.LENGTH_LONG).show();
        } else {
          // With nothing selected the tap does nothing. Otherwise the save dialog reports back
          // through the fragment's callback, with no default name or description and the project
          // directory preset.
          if (owner.owner.selectedFiles.size() > 0) {
            SaveSelectionDialog dialog = new SaveSelectionDialog();
            dialog.setListener(owner.owner.callback);
            dialog.setDefaults(null, null, owner.owner.projectDir);
            dialog.show(owner.owner.getFragmentManager(), "selection_dialog");
          }
        }
        break;
      case R.id.menu_button_geophotos_map:
        owner.owner.showBunchViewer();
        break;
      case R.id.menu_button_share:
        owner.owner.shareSelectedPhotos();
        break;
      case R.id.menu_button_send_email:
        owner.owner.showConnectionList();
        break;
    }
  }
}
