/*
 * Keeps a numeric angle field within 0 to 180 as the user types. Leading zeros are removed, values
 * above 180 become "180", and non-empty text that cannot be parsed becomes "0". Each setText call
 * re-enters afterTextChanged with the new text, so the rules are applied again to their own
 * output.
 */
package ru.zalritia.geoscamera.settings;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;

class AngleTextWatcher implements TextWatcher {
    private EditText editText;
    final SettingsPreferencesFragment fragment;

    public AngleTextWatcher(SettingsPreferencesFragment fragment, EditText editText) {
        this.fragment = fragment;
        this.editText = editText;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (fragment.debugLogging) Log.d("SettingsPreferencesFragment",
                "AfterTextChanged: editable = " + editable);
        if (editable.length() > 1) {
            // strip leading zeros, keeping at least one digit
            while (editable.length() > 1 && editable.charAt(0) == '0') {
                // Example: "045" becomes "45" with the cursor after the first digit, while a lone
                // "0" is kept.
                editable = (Editable)editable.subSequence(1, editable.length());
                editText.setText(editable);
                editText.setSelection(1);
            }
        }
        // Example: "250" parses to 250, which is above 180, so the text becomes "180" with the
        // cursor at index 3, its end. Empty text fails to parse and is left empty.
        try {
            float angle = Float.parseFloat(editable.toString());
            if (angle > 180f) {
                editText.setText("180");
                editText.setSelection(3);
            }
        } catch (NumberFormatException nfe) {
            if (editable.length() > 0) {
                editText.setText("0");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (fragment.debugLogging) Log.d("SettingsPreferencesFragment",
                "BeforeTextChanged: char sequence = " + charSequence
                        + "; start = " + start
                        + "; count = " + count
                        + "; after = " + after);
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (fragment.debugLogging) Log.d("SettingsPreferencesFragment",
                "onTextChanged: char sequence = " + charSequence
                        + "; start = " + start
                        + "; before = " + before
                        + "; count = " + count);
    }
}
