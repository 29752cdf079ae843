/*
 * Supplies rows for the filter gallery, one per file in the filters directory, sorted by
 * FileSorter. Each row parses its file through FilterLoader to show the name and an optional
 * description. A checkbox is shown only while the fragment's action mode is active, and it mirrors
 * the ListView's checked state. Positions index straight into the files array, so getFile follows
 * the current sort order until reloadFiles replaces it.
 */
package ru.zalritia.geoscamera.filters;

import android.content.Context;
import android.text.TextUtils;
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
import ru.zalritia.geoscamera.utils.FileUtils;

class FilterListAdapter extends BaseAdapter {
    final FiltersGalleryFragment fragment;
    private LayoutInflater inflater;

    /**
     * The first listing keeps only files matching the extension filter; it is evaluated before the
     * constructor body sorts it.
     */
    private File[] files = FileUtils.getFiltersDir().listFiles(
            new ExtensionFileFilter("gdom"));


    /**
     * The fragment must already be attached, because its activity supplies the inflater.
     */
    public FilterListAdapter(FiltersGalleryFragment fragment, String projectName) {
        this.fragment = fragment;
        FileSorter.sort(files);
        inflater = (LayoutInflater) fragment.getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public File getFile(int position) {
        return files[position];
    }

    /**
     * Lists the directory again with the same extension filter, sorts it and notifies, so the
     * list redraws; deleteSelected and onResume call this.
     */
    public void reloadFiles() {
        files = FileUtils.getFiltersDir().listFiles(new ExtensionFileFilter("gdom"));
        FileSorter.sort(files);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it does not follow a file across reloads.
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup root) {

        FilterItemHolder holder;
        // A new row caches its views in a holder stored as the tag; recycled rows reuse that
        // holder.
        if (oldView == null) {
            oldView = inflater.inflate(R.layout.list_item_filter, null);
            holder = new FilterItemHolder(this);
            holder.nameView = (TextView) oldView
                    .findViewById(R.id.txt_filter_name);

            holder.descView = (TextView) oldView
                    .findViewById(R.id.txt_filter_desc);

            holder.checkBox = (CheckBox) oldView
                    .findViewById(R.id.chb_filter_check);
            oldView.setTag(holder);
        } else {
            holder = (FilterItemHolder) oldView.getTag();
        }

        // The file is parsed again on every getView call; if loading returns null, the row is
        // returned unchanged.
        Filter filter = FilterLoader.load(getFile(position));
        if (filter == null) {
            return oldView;
        }

        holder.nameView.setText(filter.getName());

        String desc = filter.getDesc();

        // A null or empty description hides the view with GONE, so no blank line takes space.
        if (!TextUtils.isEmpty(desc)) {
            holder.descView.setText(desc);
            holder.descView.setVisibility(View.VISIBLE);
        } else {
            holder.descView.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the checkbox's space, so the row layout does not shift when selection
        // mode starts.
        int vis = fragment.actionMode == null ? View.INVISIBLE : View.VISIBLE;
        holder.checkBox.setVisibility(vis);

        // The checkbox shows the ListView's state rather than holding its own.
        boolean checked = fragment.listView.isItemChecked(position);
        holder.checkBox.setChecked(checked);

        return oldView;
    }

}
