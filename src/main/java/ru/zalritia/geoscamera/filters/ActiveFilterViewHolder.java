/*
 * Caches the name and description views of one choice-dialog row; ActiveFilterAdapter stores it as
 * the row's tag.
 */
package ru.zalritia.geoscamera.filters;

import android.widget.TextView;

class ActiveFilterViewHolder {

    TextView nameView;

    TextView descView;
    final ActiveFilterAdapter adapter;

    ActiveFilterViewHolder(ActiveFilterAdapter adapter) {
        this.adapter = adapter;
    }
}
