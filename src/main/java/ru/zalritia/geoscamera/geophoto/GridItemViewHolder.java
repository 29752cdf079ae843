package ru.zalritia.geoscamera.geophoto;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one gallery item; the grid uses image and selector, the list image, name and checkBox.
 */
class GridItemViewHolder {
  final GeoPhotoAdapter adapter;
  ImageView image;
  View selector;
  TextView name;
  CheckBox checkBox;

  GridItemViewHolder(GeoPhotoAdapter adapter) {
    this.adapter = adapter;
  }
}
