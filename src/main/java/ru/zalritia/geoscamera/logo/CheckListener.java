package ru.zalritia.geoscamera.logo;

import android.widget.CompoundButton;

/**
 * Shows or hides the logo part whose block box was switched.
 */
class CheckListener implements CompoundButton.OnCheckedChangeListener {
    final LogoViewerActivity activity;

    CheckListener(final LogoViewerActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All four boxes share one id, so they are told apart by the view itself.
        if (buttonView == activity.iconCheckBox) {
            activity.setIconShown(isChecked);
        } else if (buttonView == activity.topTextCheckBox) {
            activity.setTopTextShown(isChecked);
        } else if (buttonView == activity.bottomTextCheckBox) {
            activity.setBottomTextShown(isChecked);
        } else if (buttonView == activity.deviderCheckBox) {
            activity.setDeviderShown(isChecked);
        }
    }
}
