/*
 * Caches the name and type text views and the selection checkbox of one gallery row, stored in the
 * row view's tag.
 */
package ru.zalritia.geoscamera.connections;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Ссылка на строку в списке подключений
 */
class ConnectionsGalleryViewHolder {

    final ConnectionsGalleryAdapter adapter;

    TextView nameView;

    TextView typeView;

    CheckBox checkBox;

    ConnectionsGalleryViewHolder(ConnectionsGalleryAdapter adapter) {
        this.adapter = adapter;
    }
}
