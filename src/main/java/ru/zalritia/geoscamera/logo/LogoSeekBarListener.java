/*
 * Turns seek bar moves in the logo editor into changes to the logo held by LogoViewerActivity.
 * Each bar, told apart by its view id, sets one property of the top text, the devider or the
 * bottom text. If the logo does not have that part yet, the part is created. The new value is
 * shown in the matching label, and then the whole logo is handed back to the preview view. Touch
 * start and stop are ignored.
 */
package ru.zalritia.geoscamera.logo;

import android.widget.SeekBar;

import ru.zalritia.geoscamera.free.R;

class LogoSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final LogoViewerActivity activity;
    LogoSeekBarListener (final LogoViewerActivity activity) {
    	super();
    	this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress is used unchanged as the property value: progress 24 on the top text size bar
        // sets text size 24 and the label "24". fromUser is not checked, so changes made in code
        // are handled the same way as drags.
        switch (seekBar.getId()) {
            case R.id.seekbar_top_text_size: {
                LogoText logoText = activity.logo.getTopText();
                // A missing text is created on the first move, so a single bar can bring it into
                // existence. The setter is called on both paths; it is what attaches a newly
                // created object to the logo.
                if (logoText == null)
                    logoText = new LogoText();
                logoText.setTextSize(progress);
                activity.logo.setTopText(logoText);
                activity.topTextSizeLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_top_text_offset: {
                LogoText logoText = activity.logo.getTopText();
                if (logoText == null)
                    logoText = new LogoText();
                logoText.setTextOffset(progress);
                activity.logo.setTopText(logoText);
                activity.topTextOffsetLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_devider_height: {
                // The same create-if-missing rule applies to the devider, shared by the height,
                // width and offset bars.
                LogoDevider logoDevider = activity.logo.getDevider();
                if (logoDevider == null)
                    logoDevider = new LogoDevider();
                logoDevider.setDeviderHeight(progress);
                activity.logo.setDevider(logoDevider);
                activity.deviderHeightLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_devider_width: {
                LogoDevider logoDevider = activity.logo.getDevider();
                if (logoDevider == null)
                    logoDevider = new LogoDevider();
                logoDevider.setDeviderWidth(progress);
                activity.logo.setDevider(logoDevider);
                activity.deviderWidthLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_devider_offset: {
                LogoDevider logoDevider = activity.logo.getDevider();
                if (logoDevider == null)
                    logoDevider = new LogoDevider();
                logoDevider.setDeviderOffset(progress);
                activity.logo.setDevider(logoDevider);
                activity.deviderOffsetLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_bottom_text_offset: {
                LogoText logoText = activity.logo.getBottomText();
                if (logoText == null)
                    logoText = new LogoText();
                logoText.setTextOffset(progress);
                activity.logo.setBottomText(logoText);
                activity.bottomTextOffsetLabel.setText(String.valueOf(progress));
                break;
            }
            case R.id.seekbar_bottom_text_size: {
                LogoText logoText = activity.logo.getBottomText();
                if (logoText == null)
                    logoText = new LogoText();
                logoText.setTextSize(progress);
                activity.logo.setBottomText(logoText);
                activity.bottomTextSizeLabel.setText(String.valueOf(progress));
                break;
            }
        }
        // This runs after every case, including ids not listed above, so the preview always
        // redraws from the current logo.
        activity.logoView.setLogo(activity.logo);
    }

    /**
     * Only progress changes matter here, so the start and end of a drag do nothing.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
}
