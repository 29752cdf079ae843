/*
 * Backs the logo gallery list with the .lgtp files of the logos directory, in the order FileSorter
 * gives them. Each row shows the file's base name and a preview read from the file. Each row also
 * has a selection box, shown and checked from the activity's actionMode and listView, so rows must
 * be redrawn whenever either changes. reload rescans the directory after files are added or
 * removed.
 */
package ru.zalritia.geoscamera.logo;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import org.apache.commons.io.FilenameUtils;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.ExtensionFileFilter;
import ru.zalritia.geoscamera.utils.FileSorter;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * Lists the logo template files (*.lgtp) of the logos directory by name, each row with its name
 * and a preview.
 */
class LogoGalleryAdapter extends BaseAdapter {
    final LogoGalleryActivity activity;
    private File[] files;

    LogoGalleryAdapter(final LogoGalleryActivity activity) {
        super();
        this.activity = activity;
        files = listLogoFiles();
    }

    private static File[] listLogoFiles() {
        // File.listFiles returns null when the directory cannot be listed; that becomes an empty
        // array, so getCount and getLogoFile never see null.
        File[] result = FileUtils.getLogosDirectory().listFiles(new ExtensionFileFilter("lgtp"));
        FileSorter.sort(result);
        return result == null ? new File[0] : result;
    }

    /**
     * Positions index the array from the last scan, so a position kept from before a reload can
     * point at another file or past the end.
     */
    public File getLogoFile(int position) {
        return files[position];
    }

    /**
     * Needed after any change on disk, since the array is a snapshot taken in the constructor or
     * the previous reload.
     */
    public void reload() {
        files = listLogoFiles();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files.length;
    }

    @Override
    public Object getItem(int position) {
        return getLogoFile(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across a reload that changes the
        // list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = activity.getLayoutInflater().inflate(R.layout.list_item_logo, parent, false);
        }
        // Each bind parses the logo file again; previews are not cached.
        File file = getLogoFile(position);
        ((TextView) view.findViewById(R.id.tv_logo_name)).setText(FilenameUtils.getBaseName(file.getName()));
        ((LogoGraphView) view.findViewById(R.id.view_logo)).setLogo(LogoFileReader.read(file));
        // The boxes show only while the action mode is on, checked as the list is.
        CheckBox checkBox = (CheckBox) view.findViewById(R.id.chb_selected_item);
        checkBox.setVisibility(activity.actionMode != null ? View.VISIBLE : View.INVISIBLE);
        checkBox.setChecked(activity.listView.isItemChecked(position));
        return view;
    }
}
