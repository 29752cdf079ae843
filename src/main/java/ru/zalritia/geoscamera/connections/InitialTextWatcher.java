package ru.zalritia.geoscamera.connections;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Registered before a recipient row's text is set; it leaves the text as it is.
 */
class InitialTextWatcher implements TextWatcher {
    final RecipientsAdapter adapter;

    InitialTextWatcher(RecipientsAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
