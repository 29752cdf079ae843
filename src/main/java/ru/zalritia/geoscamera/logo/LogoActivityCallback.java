/*
 * Saves the logo being edited in LogoViewerActivity as a ".lgtp" file named after a chosen title
 * in the logos directory. onLogoSelected first drops hidden parts from the logo. If no file of
 * that name exists, it writes one, removes the file the logo was loaded from when the name
 * changed, and finishes the activity. If the file exists, it shows a confirmation dialog whose
 * listener is a new callback on the same activity, and onOverride then overwrites the file. All
 * state is read from and written to the shared activity.
 */
package ru.zalritia.geoscamera.logo;

import android.app.ActionBar;

import java.io.File;
import java.io.IOException;

import ru.zalritia.geoscamera.dialog.AlreadyExistsDialogFragment;
import ru.zalritia.geoscamera.dialog.OverrideListener;
import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.free.R;

class LogoActivityCallback implements OverrideListener, LogoSelectedListener {
    final LogoViewerActivity activity;

    LogoActivityCallback (final LogoViewerActivity activity) {
    	super();
    	this.activity = activity;
    }

    @Override
    public void onLogoSelected(String title) {
        // The title is stored on the activity first because onOverride, run later from the dialog,
        // rebuilds the file name from activity.logoTitle.
        activity.logoTitle = title;
        ActionBar ab = activity.getActionBar();
        if (activity.logoTitle != null)
        	ab.setTitle(activity.logoTitle);

        // Hidden parts are cleared before saving so the file holds only visible elements. Icon
        // visibility is asked of the logo itself, while the texts and the devider answer for
        // themselves and are checked for null first.
        if (!activity.logo.isIconVisible())
            activity.logo.setIconFileName(null);
        if (activity.logo.getTopText() != null && !activity.logo.getTopText()
                .isVisible())
            activity.logo.setTopText(null);
        if (activity.logo.getDevider() != null && !activity.logo.getDevider()
                .isVisible())
            activity.logo.setDevider(null);
        if (activity.logo.getBottomText() != null && !activity.logo.getBottomText()
                .isVisible())
            activity.logo.setBottomText(null);

        final File logoFile = new File(FileUtils.getLogosDirectory(), title + ".lgtp");
        if (!logoFile.exists()) {
            LogoFileReader.saveLogo(logoFile, activity.logo);
            // When the logo came from a file with a different name, such as logoName "Old.lgtp"
            // saved under title "New", the old file is deleted so that a rename leaves a single
            // file. The comparison ignores case.
            if (activity.logoName != null && !activity.logoName.equalsIgnoreCase(title + ".lgtp")) {
            	File file = new File(FileUtils.getLogosDirectory(), activity.logoName);
                try {
					org.apache.commons.io.FileUtils.forceDelete(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
            }
            activity.finish();
        } else {
            // Nothing is written on this path; the save happens only if the user confirms and
            // onOverride runs.
            AlreadyExistsDialogFragment dialog = AlreadyExistsDialogFragment.newInstance(R.string.logo);
            dialog.setListener(new LogoActivityCallback(activity));
            dialog.show(activity.getSupportFragmentManager(), "dialog_verification");
        }
    }

    @Override
    public void onOverride() {
        // This overwrites the existing file; unlike the new-file path, the file named by logoName
        // is left in place.
        final File logoFile = new File(FileUtils.getLogosDirectory(), activity.logoTitle + ".lgtp");
        LogoFileReader.saveLogo(logoFile, activity.logo);
        activity.finish();
    }
}
