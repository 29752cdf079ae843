package ru.zalritia.geoscamera.selections;

import android.view.View;
import android.widget.ImageView;

/**
 * Cell views of the selection's photo grid, cached in the cell's tag.
 */
class ViewHolder {
    ImageView imageView;
    View selectorView;

    final PhotoGridAdapter adapter;

    ViewHolder(PhotoGridAdapter adapter) {
        this.adapter = adapter;
    }
}
