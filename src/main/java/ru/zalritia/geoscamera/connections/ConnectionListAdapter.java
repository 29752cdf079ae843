/*
 * Feeds the connection-selection list with email connections followed by cloud connections, both
 * read live from the dialog's emailConnections and cloudConnections arrays, where null counts as
 * empty. getCount, getConnection and getView each map a flat row index onto these two arrays in
 * the same order, so the dialog must assign the arrays before the adapter is queried. Rows reuse a
 * view holder kept in the row view's tag.
 */
package ru.zalritia.geoscamera.connections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.free.R;

class ConnectionListAdapter extends BaseAdapter {
    final ConnectionSelectDialog fragment;
    private LayoutInflater inflater;

    public ConnectionListAdapter(ConnectionSelectDialog fragment) {
        this.fragment = fragment;
        this.inflater = fragment.getActivity().getLayoutInflater();
    }

    /**
     * Walks the arrays in order, subtracting each length it skips. With 2 email and 3 cloud
     * connections, index 3 skips email (3-2=1) and returns cloudConnections[1]; index 5 or more
     * returns null.
     */
    public Connection getConnection(int i) {
        if (fragment.emailConnections != null) {
            if (i < fragment.emailConnections.length) {
                return fragment.emailConnections[i];
            } else {
                i -= fragment.emailConnections.length;
            }
        }

        if (fragment.cloudConnections != null) {
            if (i < fragment.cloudConnections.length) {
                return fragment.cloudConnections[i];
            } else {
                i -= fragment.cloudConnections.length;
            }
        }

        return null;
    }

    @Override
    public int getCount() {
        int count = 0;
        if (fragment.emailConnections != null) {
            count += fragment.emailConnections.length;
        }

        if (fragment.cloudConnections != null) {
            count += fragment.cloudConnections.length;
        }

        return count;
    }

    @Override
    public Object getItem(int i) {
        return getConnection(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup viewGroup) {
        ConnectionViewHolder holder;
        // A new row is inflated only when no recycled view is given; the holder goes into the tag
        // so a recycled row skips the findViewById lookups.
        if (itemView == null) {
            holder = new ConnectionViewHolder(this);
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.list_item_connection_settings, null);
            holder.nameView = (TextView) layout.findViewById(R.id.tv_connection_name);
            holder.typeView = (TextView) layout.findViewById(R.id.tv_connection_type);

            itemView = layout;
            itemView.setTag(holder);
        } else {
            holder = (ConnectionViewHolder) itemView.getTag();
        }

        EmailConnection emailConnection;
        CloudConnection cloudConnection;
        if (fragment.emailConnections != null) {
            if (i < fragment.emailConnections.length) {
                emailConnection = fragment.emailConnections[i];
                holder.nameView.setText(emailConnection.getNameConnection());
                holder.typeView.setText(ConnectionConstants.EMAIL_LABEL);
                return itemView;
            } else {
                i -= fragment.emailConnections.length;
            }
        }

        if (fragment.cloudConnections != null) {
            if (i < fragment.cloudConnections.length) {
                cloudConnection = fragment.cloudConnections[i];
                holder.nameView.setText(cloudConnection.getNameConnection());
                // Cloud rows show the cloud's own type text instead of a fixed label, unlike email
                // rows.
                holder.typeView.setText(cloudConnection.getTypeCloudConnection());
            } else {
                i -= fragment.cloudConnections.length;
            }
        }
        return itemView;
    }
}
