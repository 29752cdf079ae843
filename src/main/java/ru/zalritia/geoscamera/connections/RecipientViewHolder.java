/*
 * Caches the address field and the add-or-delete button of one recipient row, kept in the row's
 * tag.
 */
package ru.zalritia.geoscamera.connections;

import android.widget.EditText;
import android.widget.ImageButton;

class RecipientViewHolder {
    final RecipientsAdapter adapter;
    EditText textField;
    ImageButton addButton;

    RecipientViewHolder(RecipientsAdapter adapter) {
        this.adapter = adapter;
    }
}
