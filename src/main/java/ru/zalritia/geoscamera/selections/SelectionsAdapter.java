/*
 * Lists the selection files in a gallery fragment's selections directory as rows. Each row loads
 * its file into a Selection to show the name, description and photo count. The file array is read
 * and sorted in the constructor and again in reloadFiles, which also tells the list to redraw. Row
 * checkboxes follow the fragment: they show only while fragment.actionMode is set, and their
 * checked state comes from fragment.listView, so any notifyDataSetChanged call redraws them.
 */
package ru.zalritia.geoscamera.selections;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.ExtensionFileFilter;
import ru.zalritia.geoscamera.utils.FileSorter;

class SelectionsAdapter extends BaseAdapter {
    /**
     * Holds the directory, action mode and list view that the rows read. Its selectionsDirectory
     * must be set before this adapter is built.
     */
    final SelectionsGalleryFragment fragment;

    File[] files;
    LayoutInflater inflater;

    public SelectionsAdapter(SelectionsGalleryFragment fragment) {
        this.fragment = fragment;
        files = this.fragment.selectionsDirectory
                .listFiles(new ExtensionFileFilter("glst"));
        FileSorter.sort(files);

        // getActivity must return an activity here, so the adapter can only be built while the
        // fragment is attached.
        inflater = (LayoutInflater)this.fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }

    public File getFile(int index) {
        return files[index];
    }

    /**
     * Lists and sorts the directory again, so a position taken before the call may point at a
     * different file afterwards.
     */
    public void reloadFiles() {
        // The same "glst" extension filter as the constructor.
        files = fragment.selectionsDirectory.listFiles(new ExtensionFileFilter("glst"));
        FileSorter.sort(files);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int pos) {
        return getFile(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Ids are plain positions, so they change whenever reloadFiles reorders or removes files.
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectionViewHolder holder = null;
        // Only a newly inflated row gets a new holder. A recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_selection, parent, false);
            holder = new SelectionViewHolder(this);
            holder.nameView = (TextView)convertView.findViewById(R.id.tv_selection_name);
            holder.descView = (TextView)convertView.findViewById(R.id.tv_selection_desc);
            holder.checkBox = (CheckBox)convertView.findViewById(R.id.chb_selection_check);
            holder.photoCountView = (TextView)convertView.findViewById(R.id.tv_photo_count);
            convertView.setTag(holder);
        } else {
            holder = (SelectionViewHolder) convertView.getTag();
        }

        File selectionFile = getFile(position);
        // A file removed since the last listing leaves the row as it is.
        if (selectionFile != null && selectionFile.exists()) {
            // Each row is bound by parsing its file again, and a null result skips binding.
            Selection selection = SelectionLoader.load(selectionFile);
            if (selection != null) {
                holder.nameView.setText(selection.getSelectionName());
                holder.descView.setText(selection.getSelectionDesc());
                String numPhotosStr = String.valueOf(selection.getPhotosNames().length);
                holder.photoCountView.setText(numPhotosStr);

                // Checkboxes show only during the multi-choice action mode. INVISIBLE rather than
                // GONE keeps the row layout the same in both states.
                int visibility = fragment.actionMode != null ? View.VISIBLE : View.INVISIBLE;
                holder.checkBox.setVisibility(visibility);
                holder.checkBox.setChecked(fragment.listView.isItemChecked(position));
            }
        }

        return convertView;
    }
}
