/*
 * After each edit of the bottom text field, puts the field's full text into the logo's bottom
 * LogoText and hands the logo to logoView so the preview redraws. The other two TextWatcher
 * callbacks do nothing.
 */
package ru.zalritia.geoscamera.logo;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the bottom text field into the logo's bottom text and redraws the preview.
 */
class BottomTextWatcher implements TextWatcher {
    final LogoViewerActivity activity;

    BottomTextWatcher(final LogoViewerActivity activity) {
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
        LogoText text = activity.logo.getBottomText();
        // A logo without a bottom part gets a new LogoText, so typing still creates one.
        if (text == null)
            text = new LogoText();
        text.setText(s.toString());
        activity.logo.setBottomText(text);
        activity.logoView.setLogo(activity.logo);
    }
}
