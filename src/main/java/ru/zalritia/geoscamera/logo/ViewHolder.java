/*
 * Caches a grid cell's image view for LogoImageAdapter and is kept in the cell's tag for reuse.
 */
package ru.zalritia.geoscamera.logo;

import android.widget.ImageView;

class ViewHolder {
    ImageView imageView;
    final LogoImageAdapter adapter;

    ViewHolder(final LogoImageAdapter adapter) {
    	this.adapter = adapter;
    }
}
