/*
 * Lists the filter files of the filters directory, sorted by FileSorter, for the filter choice dialog,
 * showing each filter's name and description. The row whose file name equals the active name is
 * painted in the app colour. AddFilterDialog owns it, reads getCount to choose between the empty
 * message and the list, and gets File items back through the header wrapper.
 */
package ru.zalritia.geoscamera.filters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.ExtensionFileFilter;
import ru.zalritia.geoscamera.utils.FileSorter;
import ru.zalritia.geoscamera.utils.FileUtils;

class ActiveFilterAdapter extends BaseAdapter {
    final AddFilterDialog dialog;

    /**
     * The same extension filter as the gallery's listing.
     */
    private File[] files = FileUtils.getFiltersDir().listFiles(new ExtensionFileFilter("gdom"));
    private LayoutInflater inflater;
    private String activeName;

    public ActiveFilterAdapter(AddFilterDialog dialog, String activeName) {
        this.dialog = dialog;
        FileSorter.sort(files);
        inflater = (LayoutInflater) dialog.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activeName = activeName;
    }

    public File getFile(int position) {
        return files[position];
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
        // The id is the position in the sorted array.
        return position;
    }

    @Override
    public View getView(int position, View oldView, ViewGroup root) {
        ActiveFilterViewHolder holder;
        if (oldView == null) {
            oldView = inflater.inflate(R.layout.list_item_filter, null);
            holder = new ActiveFilterViewHolder(this);
            holder.nameView = (TextView) oldView.findViewById(R.id.txt_filter_name);
            holder.descView = (TextView) oldView.findViewById(R.id.txt_filter_desc);
            oldView.setTag(holder);
        } else {
            holder = (ActiveFilterViewHolder) oldView.getTag();
        }

        if (getFile(position) != null) {
            Filter filter = FilterLoader.load(getFile(position));
            if (filter != null) {
                holder.nameView.setText(filter.getName());
                holder.descView.setText(filter.getDesc());

                // Matches by file name, the same string AddFilterDialog passes to
                // onFilterSelected. The background is set in both branches, because a recycled row
                // may still carry another row's highlight.
                if ((activeName != null) && getFile(position).getName().equals(activeName)) {
                    oldView.setBackgroundColor(dialog.getResources().getColor(R.color.geos_color));
                } else {
                    oldView.setBackgroundColor(dialog.getResources().getColor(android.R.color.background_light));
                }
            }
        } else if (activeName == null) {
            oldView.setBackgroundColor(dialog.getResources().getColor(R.color.geos_color));
        }

        return oldView;
    }
}
