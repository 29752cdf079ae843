package ru.zalritia.geoscamera.connections;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Copies a recipient row's text into the dialog's array slot. The slot is read from the field's tag
 * at each change, because recycled rows get a new position.
 */
class RecipientTextWatcher implements TextWatcher {
    final RecipientsAdapter adapter;
    private EditText editText;

    RecipientTextWatcher(RecipientsAdapter adapter, EditText editText) {
        this.adapter = adapter;
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        int position = (Integer) editText.getTag();
        if (position >= 0 && position < adapter.dialog.recipients.length) {
            adapter.dialog.recipients[position] = s.toString();
        }
    }
}
