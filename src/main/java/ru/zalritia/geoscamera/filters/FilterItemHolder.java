/*
 * Caches the name, description and checkbox views of one gallery row; FilterListAdapter stores it
 * as the row's tag.
 */
package ru.zalritia.geoscamera.filters;

import android.widget.CheckBox;
import android.widget.TextView;

class FilterItemHolder {
    TextView nameView, descView;
    CheckBox checkBox;

    final FilterListAdapter adapter;

    FilterItemHolder(FilterListAdapter adapter) {
        this.adapter = adapter;
    }
}
