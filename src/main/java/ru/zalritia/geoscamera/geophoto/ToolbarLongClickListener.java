/*
 * Shows a short tooltip-style toast naming the long-pressed toolbar button, placed near that
 * button on screen.
 */
package ru.zalritia.geoscamera.geophoto;

import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ru.zalritia.geoscamera.free.R;

class ToolbarLongClickListener implements View.OnLongClickListener {
  final GalleryActionModeListener owner;

  ToolbarLongClickListener(GalleryActionModeListener owner) {
    this.owner = owner;
  }

  @Override
  public boolean onLongClick(View view) {
    String message = null;
    // Each known button id maps to its label string; the long press is always consumed by
    // returning true.
    switch (view.getId()) {
      case R.id.menu_button_report_create:
        message = owner.owner.getResources().getString(R.string.menu_create_report);
        break;
      case R.id.menu_button_selection_create:
        message = owner.owner.getResources().getString(R.string.menu_create_selection);
        break;
      case R.id.menu_button_geophotos_map:
        message = owner.owner.getResources().getString(R.string.menu_info);
        break;
      case R.id.menu_button_share:
        message = owner.owner.getResources().getString(R.string.menu_share);
        break;
      case R.id.menu_button_send_email:
        message = owner.owner.getResources().getString(R.string.menu_send_to_addresses);
        break;
    }

    // Get the location of the buttons that's just been long clicked on
    int[] screenPos = new int[2];
    Rect displayFrame = new Rect();
    view.getLocationOnScreen(screenPos);
    view.getWindowVisibleDisplayFrame(displayFrame);
    // The button's top-left corner in screen coordinates anchors the toast.
    int viewLeftX = (screenPos[0]) ;
    int viewTopY = screenPos[1];

    Toast messageBox =
        Toast.makeText(view.getContext(), message, Toast.LENGTH_SHORT);
    // x moves left by about 6 pixels per character, rounded down by integer division: a
    // 15-character label gives 15/2 = 7, times 12, so 84 pixels left of the button. y sits 128
    // pixels above the button's top. Both offsets are raw pixels, not scaled for screen density.
    messageBox.setGravity(Gravity.TOP + Gravity.LEFT, viewLeftX - (message.length()/2 *12), viewTopY - 128);
    messageBox.show();
    return true;
  }
}
