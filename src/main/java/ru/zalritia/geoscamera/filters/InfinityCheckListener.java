/*
 * Switches the time dialog between a fixed value and the unbounded state: when checked it disables
 * the tab host, each tab indicator and its title, and both pickers, and when unchecked it enables
 * them again. TimeFilterDialog calls it directly as well as through the checkbox.
 */
package ru.zalritia.geoscamera.filters;

import android.widget.CompoundButton;
import android.widget.TextView;

class InfinityCheckListener implements CompoundButton.OnCheckedChangeListener {
    final TimeFilterDialog dialog;

    InfinityCheckListener(TimeFilterDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Setting the state the box already has does not notify again, so direct calls from
        // updateViews do not recurse.
        buttonView.setChecked(isChecked);
        dialog.tabHost.setEnabled(!isChecked);
        for (int i = 0; i <= dialog.tabHost.getChildCount(); i++) {
            dialog.tabHost.getTabWidget().getChildAt(i).setEnabled(!isChecked);
            ((TextView) dialog.tabHost.getTabWidget().getChildAt(i).findViewById(android.R.id.title)).setEnabled(!isChecked);
        }
        dialog.datePicker.setEnabled(!isChecked);
        dialog.timePicker.setEnabled(!isChecked);
    }
}
