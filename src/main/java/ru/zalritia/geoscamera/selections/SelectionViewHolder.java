package ru.zalritia.geoscamera.selections;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Row views of the selections list, cached in the row's tag.
 */
class SelectionViewHolder {
    TextView nameView;
    TextView descView;
    TextView photoCountView;
    CheckBox checkBox;

    final SelectionsAdapter adapter;

    SelectionViewHolder(SelectionsAdapter adapter) {
        this.adapter = adapter;
    }
}
