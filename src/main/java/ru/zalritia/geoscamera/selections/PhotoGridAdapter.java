/*
 * Supplies the selection grid with square thumbnail cells for the photos of the current selection.
 * On construction it maps the selection's photo names to files in the project's photos directory
 * and keeps only the files that exist. It hands the missing files to a SelectionUpdateTask, which
 * removes them from the stored selection and then calls reloadFiles. Thumbnails load through the
 * shared Universal Image Loader singleton, which is configured here if it is not yet initialised.
 * Each cell's overlay view mirrors the grid's checked state for its position.
 */
package ru.zalritia.geoscamera.selections;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.free.R;

class PhotoGridAdapter extends BaseAdapter {
    final SelectionFragment fragment;
    /**
     * Backing array indexed by grid position. getCount, getFile and the grid's checked positions
     * all refer to it.
     */
    private File[] photoFiles;

    /**
     * Pixel side of each square cell, passed in by the fragment as the screen width divided by the
     * column count.
     */
    private int columnWidth;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;

    public PhotoGridAdapter(SelectionFragment fragment, int targetItemColumnWidth) {
        super();
        this.fragment = fragment;
        Selection selection = fragment.activity.getSelection();
        File projectDir = fragment.activity.getProjectDir();
        String[] pathToGeophotosInSelection = selection.getPhotosNames();
        File[] allFiles = SelectionUtils.resolveFiles(pathToGeophotosInSelection, projectDir);
        File[] existFiles = null;
        File[] missingFiles = null;

        List<File> existFilesList = new ArrayList<File>();
        List<File> missingFilesList = new ArrayList<File>();
        // Splits the files into those present on disk and those gone. Within each list the order
        // follows the selection's name order.
        for (File file : allFiles) {
            if (file.exists()) {
                existFilesList.add(file);
            } else {
                missingFilesList.add(file);
            }
        }

        // drop photos that no longer exist from the stored selection
        if (missingFilesList.size() > 0) {
            missingFiles = new File[missingFilesList.size()];
            missingFiles = missingFilesList.toArray(missingFiles);
            SelectionUpdateTask task = new SelectionUpdateTask(fragment);
            // Runs in the background, and its onPostExecute replaces photoFiles through
            // reloadFiles.
            task.execute(missingFiles);
        }

        existFiles = new File[existFilesList.size()];
        existFiles = existFilesList.toArray(existFiles);
        this.photoFiles = existFiles;

        inflater = fragment.getActivity().getLayoutInflater();

        imageLoader = ImageLoader.getInstance();
        // The loader is a process-wide singleton, so it is initialised once and later adapters
        // reuse that first configuration.
        if (!imageLoader.isInited()) initImageLoader();

        this.columnWidth = targetItemColumnWidth;
    }

    private void initImageLoader() {
        // Decoding downsamples by powers of two and caches in memory and on disk, so thumbnails
        // are cheap to redraw when cells scroll back into view.
        DisplayImageOptions options = new DisplayImageOptions.Builder().
                                        imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).
                                        cacheInMemory(true).
                                        cacheOnDisk(true).
                                        build();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(fragment.getActivity()).
                                             defaultDisplayImageOptions(options).
                                             build();
        imageLoader.init(config);
    }

    public File getFile(int i) {
        return photoFiles[i];
    }

    public void reloadFiles() {
        Selection selection = fragment.activity.getSelection();
        File projectDir = fragment.activity.getProjectDir();
        String[] pathToGeophotosInSelection = selection.getPhotosNames();
        // Rebuilds the list from the selection as it is now, with no existence check. It then
        // notifies the grid, which redraws with the new count.
        photoFiles = SelectionUtils.resolveFiles(pathToGeophotosInSelection, projectDir);

        notifyDataSetChanged();
    }

    public File[] getFiles() {
        return photoFiles;
    }

    @Override
    public int getCount() {
        return photoFiles.length;
    }

    @Override
    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RelativeLayout.LayoutParams params;
        ViewHolder holder;

        // New cells get fixed square sizes on the root, image and overlay, and store those
        // subviews in a ViewHolder tag. Recycled cells reuse the tag, so the view lookups are not
        // repeated.
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_item_geosphotos, null);
            view.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));

            ImageView iv = (ImageView) view.findViewById(R.id.iv_photo_image);
            params = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
            iv.setLayoutParams(params);
            iv.setScaleType(ImageView.ScaleType.CENTER);

            View selector = view.findViewById(R.id.iv_photo_image_selector);
            params = new RelativeLayout.LayoutParams(columnWidth, columnWidth);
            selector.setLayoutParams(params);

            holder = new ViewHolder(this);
            holder.imageView = iv;
            holder.selectorView = selector;

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        String uri;
        File geophoto;
        geophoto = getFile(position);
        uri = (geophoto != null) ? "file://" + geophoto.getAbsolutePath() : null;
        imageLoader.displayImage(uri, holder.imageView);

        // Overlay visibility is set on every bind, not only on creation, because a recycled cell
        // may still carry another position's state.
        if (fragment.gridView.isItemChecked(position)) {
            holder.selectorView.setVisibility(View.VISIBLE);
        } else {
            holder.selectorView.setVisibility(View.INVISIBLE);
        }

        return view;
    }
}
