/*
 * Shows a short toast with a bottom-bar button's label when that button is long-pressed, placed
 * relative to the button's screen position.
 */
package ru.zalritia.geoscamera.project;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import ru.zalritia.geoscamera.free.R;

class ProjectButtonLongClickListener implements View.OnLongClickListener {

    final ProjectActionModeCallback owner;

    ProjectButtonLongClickListener(ProjectActionModeCallback callback) {
        owner = callback;
    }

    @Override
    public boolean onLongClick(View v) {
        String stringToDisplay = null;
        switch(v.getId()) {
            case R.id.menu_button_activate_project:
                stringToDisplay = owner.fragment.getResources().getString(R.string.menu_activate_project);
                break;
            case R.id.menu_button_rename_project:
                stringToDisplay = owner.fragment.getResources().getString(R.string.menu_rename);
                break;
            case R.id.menu_button_add_filter:
                stringToDisplay = owner.fragment.getResources().getString(R.string.menu_assign_filter);
                break;
        }
        // Filled by getLocationOnScreen with the view's screen x and y.
        int[] location = new int[2];
        v.getLocationOnScreen(location);
        Toast toast = Toast.makeText(v.getContext(), stringToDisplay, Toast.LENGTH_SHORT);
        // The x offset is half the label length, rounded down, times 12: a 10-character label on a
        // button at x 400 gives 400 - 60 = 340; y is moved up by 128.
        toast.setGravity(Gravity.TOP | Gravity.LEFT, location[0] - (stringToDisplay.length() / 2 * 12), location[1] - 128);
        toast.show();
        // True consumes the long press, so no click follows it.
        return true;
    }
}
