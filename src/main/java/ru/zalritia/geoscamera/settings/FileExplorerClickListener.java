/*
 * Opens the file explorer in directory mode, starting at the parent of the current root directory.
 * The result comes back to the fragment under request code 102, and its onActivityResult treats
 * that result as the new root path.
 */
package ru.zalritia.geoscamera.settings;

import android.content.Intent;
import android.preference.Preference;

import ru.zalritia.geoscamera.helpers.ExplorerMode;
import ru.zalritia.geoscamera.helpers.FileExplorerActivity;
import ru.zalritia.geoscamera.utils.FileUtils;

class FileExplorerClickListener implements Preference.OnPreferenceClickListener {
    final SettingsPreferencesFragment fragment;

    FileExplorerClickListener(SettingsPreferencesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        Intent explorerIntent = new Intent(fragment.getActivity(), FileExplorerActivity.class);
        explorerIntent.putExtra("current_directory",
                                FileUtils.getRootDirectory().getParent());
        // The mode is sent as its ordinal, so the explorer must read it back using the same enum
        // order.
        explorerIntent.putExtra("key_mode_explorer",
                                ExplorerMode.DIRECTORIES.ordinal());
        fragment.startActivityForResult(explorerIntent, 102);
        return true;
    }
}
