/*
 * When onOverride fires, has FilterViewerActivity write its filter file; it keeps only the
 * activity reference.
 */
package ru.zalritia.geoscamera.filters;

import ru.zalritia.geoscamera.dialog.OverrideListener;

class FilterViewerCallback implements OverrideListener {
    final FilterViewerActivity activity;

    FilterViewerCallback(FilterViewerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOverride() {
        activity.writeFilterFile();
    }
}
