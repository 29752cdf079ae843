/*
 * Feeds a list with the report files found in the gallery fragment's reports directory, filtered
 * by a ReportFileFilter and ordered by the fragment's chosen sort type. refresh re-lists the
 * directory, sorts the files and notifies observers. Each row shows the file name and a checkbox
 * that is visible only while the fragment has an action mode, mirroring the list view's checked
 * state for that position.
 */
package ru.zalritia.geoscamera.report;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import java.io.File;
import java.io.FileFilter;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileSorter;

class ReportFileAdapter extends BaseAdapter {

    final ReportsGalleryFragment fragment;

    /**
     * Holds the result of File.listFiles, which is null when the directory cannot be listed;
     * getCount treats null as an empty list.
     */
    private File[] files;
    private FileFilter filter;
    private LayoutInflater inflater;

    public ReportFileAdapter(ReportsGalleryFragment fragment) {
        super();
        this.fragment = fragment;
        this.filter = createFilter();
        // The first listing is left in the order listFiles returns; sorting by the fragment's
        // sortType happens only in refresh.
        this.files = fragment.reportsDirectory.listFiles(filter);
        this.inflater = (LayoutInflater) fragment.getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE
        );
    }

    private FileFilter createFilter() {
        return new ReportFileFilter(this);
    }

    public void refresh() {
        files = fragment.reportsDirectory.listFiles(filter);
        // Sorting must happen before notifyDataSetChanged so the rows the list rebuilds read the
        // new order.
        sort(fragment.sortType);
        notifyDataSetChanged();
    }

    /**
     * Sorts the array in place; 0 and 1 order by name, 2 and 3 by date, ascending then descending.
     * Any other value leaves the order untouched, and a null array is passed straight to
     * FileSorter.
     */
    public void sort(int sortType) {
        switch (sortType) {
            case 0:
                FileSorter.sort(files);
                break;
            case 1:
                FileSorter.sortByNameDescending(files);
                break;
            case 2:
                FileSorter.sortByDateAscending(files);
                break;
            case 3:
                FileSorter.sortByDateDescending(files);
                break;
        }
    }

    public File getFile(int position) {
        return files[position];
    }

    @Override
    public int getCount() {
        return files != null ? files.length : 0;
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the file, across refresh
        // and re-sorting.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportItemHolder holder;

        // Rows are recycled. A new row is inflated and its two views are cached in a
        // ReportItemHolder stored as the tag, while a reused row takes its holder back from the
        // tag and skips the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.list_item_reports,
                    null
            );

            holder = new ReportItemHolder(this);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.txt_report_name);
            holder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.chb_report_check);

            convertView.setTag(holder);
        } else {
            holder = (ReportItemHolder) convertView.getTag();
        }

        File file = files[position];

        holder.nameView.setText(file.getName());

        int visibility = fragment.actionMode != null ? View.VISIBLE
                : View.INVISIBLE;

        holder.checkBox.setVisibility(visibility);
        // The checked state is taken from the ListView for this position, so a recycled row does
        // not carry over the check of the position it showed before.
        holder.checkBox.setChecked(fragment.listView.isItemChecked(position));

        return convertView;
    }
}
