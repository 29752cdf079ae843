/*
 * Watches the filter's name and description fields; any edit lets the save item show.
 */
package ru.zalritia.geoscamera.filters;

import android.text.Editable;
import android.text.TextWatcher;

class NameDescWatcher implements TextWatcher {
    final FilterViewerActivity activity;

    NameDescWatcher(FilterViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.invalidateMenuOnce();
    }
}
