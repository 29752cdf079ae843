/*
 * Whenever it receives a broadcast, it reloads the file list of the owning gallery fragment's
 * adapter; the intent's contents are ignored.
 */
package ru.zalritia.geoscamera.selections;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Reloads the selections list when SelectionCreationService reports a new selection.
 */
class SelectionCreatedReceiver extends BroadcastReceiver {
    final SelectionsGalleryFragment fragment;

    SelectionCreatedReceiver(SelectionsGalleryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.adapter.reloadFiles();
    }
}
