/*
 * Supplies the rows of the connection gallery: email connections first, then cloud, then FTP, all
 * read live from the activity's arrays, where null counts as empty. Each row also has a checkbox
 * that is visible only while the activity has an action mode and mirrors the list view's checked
 * state for that position. getConnection and getView repeat the same index mapping, so both must
 * keep the order that getCount sums.
 */
package ru.zalritia.geoscamera.connections;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.free.R;

/**
 * Used for managing view of element list
 */
class ConnectionsGalleryAdapter extends BaseAdapter {
    final ConnectionsGalleryActivity activity;
    private LayoutInflater inflater;

    public ConnectionsGalleryAdapter(ConnectionsGalleryActivity activity) {
        super();

        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Subtracts each array's length in turn. With 2 email, 1 cloud and 3 FTP connections, index 4
     * becomes 2 after email and 1 after cloud, and returns ftpConnections[1]; index 6 or higher
     * returns null.
     */
    public Connection getConnection(int i) {
        if (activity.emailConnections != null) {
            if (i < activity.emailConnections.length) {
                return activity.emailConnections[i];
            } else {
                i -= activity.emailConnections.length;
            }
        }

        if (activity.cloudConnections != null) {
            if (i < activity.cloudConnections.length) {
                return activity.cloudConnections[i];
            } else {
                i -= activity.cloudConnections.length;
            }
        }

        if (activity.ftpConnections != null && i < activity.ftpConnections.length) {
            return activity.ftpConnections[i];
        }

        return null;
    }

    /**
     * Sum of the three array lengths, skipping null arrays; 2 email, 1 cloud and 3 FTP connections
     * give 6 rows.
     */
    @Override
    public int getCount() {
        int count = 0;

        if (activity.emailConnections != null) {
            count += activity.emailConnections.length;
        }

        if (activity.cloudConnections != null) {
            count += activity.cloudConnections.length;
        }

        if (activity.ftpConnections != null) {
            count += activity.ftpConnections.length;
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
        ConnectionsGalleryViewHolder holder;

        if (itemView == null) {
            holder = new ConnectionsGalleryViewHolder(this);

            // Inflated once per row view and reused afterwards; the holder caches the three child
            // views in the tag.
            RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.list_item_connection_settings, null);
            holder.nameView = (TextView) layout.findViewById(R.id.tv_connection_name);
            holder.typeView = (TextView) layout.findViewById(R.id.tv_connection_type);
            holder.checkBox = (CheckBox) layout.findViewById(R.id.chb_selected_item);

            itemView = layout;
            itemView.setTag(holder);
        } else {
            holder = (ConnectionsGalleryViewHolder) itemView.getTag();
        }

        // The checkbox is visible only while actionMode is non-null. INVISIBLE keeps the row
        // layout unchanged.
        int visibilityCheckBox = View.INVISIBLE;
        if (activity.actionMode != null) {
            visibilityCheckBox = View.VISIBLE;
        }
        holder.checkBox.setVisibility(visibilityCheckBox);
        // The checked state comes from the ListView rather than from the connection, so it is
        // reapplied on every bind of a recycled row.
        holder.checkBox.setChecked(activity.connectionsListView.isItemChecked(i));

        EmailConnection emailConnection;
        CloudConnection cloudConnection;
        FTPConnection ftpConnection;

        if (activity.emailConnections != null) {
            if (i < activity.emailConnections.length) {
                emailConnection = activity.emailConnections[i];
                holder.nameView.setText(emailConnection.getNameConnection());
                holder.typeView.setText(ConnectionConstants.EMAIL_LABEL);
                return itemView;
            } else {
                i -= activity.emailConnections.length;
            }
        }

        if (activity.cloudConnections != null) {
            if (i < activity.cloudConnections.length) {
                cloudConnection = activity.cloudConnections[i];
                holder.nameView.setText(cloudConnection.getNameConnection());
                // Email and FTP rows use fixed labels from ConnectionConstants, while cloud rows
                // show the cloud's own type text.
                holder.typeView.setText(cloudConnection.getTypeCloudConnection());
                return itemView;
            } else {
                i -= activity.cloudConnections.length;
            }
        }

        if (activity.ftpConnections != null && i < activity.ftpConnections.length) {
            ftpConnection = activity.ftpConnections[i];
            holder.nameView.setText(ftpConnection.getNameConnection());
            holder.typeView.setText(ConnectionConstants.FTP_LABEL);
        }

        // An index beyond all three arrays leaves the row with whatever text a recycled view last
        // held.
        return itemView;
    }
}
