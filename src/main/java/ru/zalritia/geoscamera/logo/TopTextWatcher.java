/*
 * Keeps the logo's top text in step with an edit field. After each edit it writes the field's
 * whole text into the activity's logo, then hands that logo back to the activity's view.
 */
package ru.zalritia.geoscamera.logo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the top text field into the logo's top text and redraws the preview.
 */
class TopTextWatcher implements TextWatcher {
    final LogoViewerActivity activity;

    TopTextWatcher(final LogoViewerActivity activity) {
        super();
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
        LogoText text = activity.logo.getTopText();
        // A logo without a top text gets a new one here, so the first edit creates it.
        if (text == null)
            text = new LogoText();
        text.setText(s.toString());
        activity.logo.setTopText(text);
        activity.logoView.setLogo(activity.logo);
    }
}
