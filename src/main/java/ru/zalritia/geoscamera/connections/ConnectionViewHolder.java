/*
 * Holds the name and type text views of one connection-selection row, kept in the row view's tag
 * for reuse.
 */
package ru.zalritia.geoscamera.connections;

import android.widget.TextView;

/**
 * Ссылка на строку в списке подключений
 */
class ConnectionViewHolder {

    final ConnectionListAdapter adapter;

    TextView nameView;

    TextView typeView;

    ConnectionViewHolder(ConnectionListAdapter adapter) {

        this.adapter = adapter;
    }
}
