/*
 * Backs the gallery's grid or list with the files of owner.photosDir, sorted by the owner's
 * sortType, and builds one view per file in the layout chosen by owner.viewType. Thumbnails come
 * from the shared Universal Image Loader singleton, which this adapter configures with memory and
 * disk caching the first time it finds the loader uninitialised. Checked state is read from the
 * owner's grid or list on every bind, so the owner must invalidate the views after checks change.
 * reload and setFiles replace the array, re-sort it and notify observers.
 */
package ru.zalritia.geoscamera.geophoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;

import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.utils.FileSorter;

class GeoPhotoAdapter extends BaseAdapter {
  final GeosPhotosGalleryFragment owner;
  private File[] files;
  private LayoutInflater inflater;
  private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
  /**
   * Edge length in pixels of each grid cell and of its image; list rows keep the sizes from their
   * layout.
   */
  private int thumbnailSize;

  public GeoPhotoAdapter(GeosPhotosGalleryFragment owner, int thumbSize) {
    this.owner = owner;
    files = owner.photosDir.listFiles();
    sortFiles(owner.sortType);
    inflater = owner.getActivity().getLayoutInflater();
    imageLoader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
    // The loader is a process-wide singleton, so only the first adapter initialises it and later
    // adapters reuse that configuration.
    if (!imageLoader.isInited()) {
      initImageLoader();
    }
    thumbnailSize = thumbSize;
  }

  private View bindGridItem(final int position, View view) {
    GridItemViewHolder holder;
    // A recycled view already carries its holder in its tag, so inflation and view lookups happen
    // once per view.
    if (view == null) {
      view = inflater.inflate(R.layout.grid_item_geosphotos, null);
      view.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
      ImageView imgView = (ImageView) view.findViewById(R.id.iv_photo_image);
      imgView.setLayoutParams(new RelativeLayout.LayoutParams(
          thumbnailSize, thumbnailSize));
      // CENTER scale type shows the decoded bitmap unscaled inside the square cell.
      imgView.setScaleType(ImageView.ScaleType.CENTER);
      View selector = view.findViewById(R.id.iv_photo_image_selector);
      imgView.setLayoutParams(new RelativeLayout.LayoutParams(
          thumbnailSize, thumbnailSize));
      holder = new GridItemViewHolder(this);
      holder.image = imgView;
      holder.selector = selector;
      view.setTag(holder);
    } else {
      holder = (GridItemViewHolder) view.getTag();
    }
    File photoFile = getFile(position);
    String uri = null;
    if (photoFile != null) {
      uri = "file://" + photoFile.getAbsolutePath();
    }
    imageLoader.displayImage(uri, holder.image);
    // The overlay's visibility follows the grid's checked state at bind time.
    if (owner.gridView.isItemChecked(position)) {
      holder.selector.setVisibility(View.VISIBLE);
    } else {
      holder.selector.setVisibility(View.INVISIBLE);
    }
    return view;
  }

  private View bindListItem(final int position, View view) {
    GridItemViewHolder holder;
    if (view == null) {
      view = inflater.inflate(R.layout.list_item_geosphotos, null);
      holder = new GridItemViewHolder(this);
      ImageView imgView = (ImageView) view.findViewById(R.id.iv_photo_image);
      holder.image = imgView;
      TextView name = (TextView) view.findViewById(R.id.tv_photo_name);
      holder.name = name;
      CheckBox checkBox = (CheckBox) view.findViewById(R.id.chb_geosphoto_check);
      holder.checkBox = checkBox;
      view.setTag(holder);
    } else {
      holder = (GridItemViewHolder) view.getTag();
    }
    File photoFile = getFile(position);
    holder.name.setText(photoFile.getName());
    int visibility = 0;
    // Checkboxes are visible only while an action mode is active; otherwise they are invisible but
    // still keep their layout space.
    if (owner.actionMode != null) {
      visibility = View.VISIBLE;
    } else {
      visibility = View.INVISIBLE;
    }
    holder.checkBox.setVisibility(visibility);
    holder.checkBox.setChecked(owner.listView.isItemChecked(position));
    String uri = null;
    if (photoFile != null) {
      uri = "file://" + photoFile.getAbsolutePath();
    }
    imageLoader.displayImage(uri, holder.image);
    return view;
  }

  final void clearImageCache() {
    imageLoader.clearMemoryCache();
  }

  private void initImageLoader() {
    // Power-of-two sampling decodes large photos at reduced size; memory and disk caching become
    // the defaults for every displayImage call.
    DisplayImageOptions opt = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder().imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.IN_SAMPLE_POWER_OF_2).cacheInMemory(true).cacheOnDisk(true).build();
    com.nostra13.universalimageloader.core.ImageLoaderConfiguration config = new com.nostra13.universalimageloader.core.ImageLoaderConfiguration.Builder(owner.getActivity()).defaultDisplayImageOptions(opt).build();
    imageLoader.init(config);
  }

  public void reload() {
    // listFiles returns null when the directory cannot be listed; sortFiles and getCount treat
    // null as an empty list.
    files = owner.photosDir.listFiles();
    sortFiles(owner.sortType);
    notifyDataSetChanged();
  }

  /**
   * Type 0 uses FileSorter's default sort, 1 name descending, 2 date ascending and 3 date
   * descending; any other value keeps the order listFiles gave.
   */
  public void sortFiles(int type) {
    if (files != null) {
      switch (type) {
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
  }

  public void setFiles(File[] files) {
    this.files = files;
    sortFiles(owner.sortType);
    notifyDataSetChanged();
  }

  public File getFile(int index) {
    // Callers must pass a position below getCount, since the index goes straight into the array.
    return files[index];
  }

  public File[] getFiles() {
    return files;
  }

  @Override
  public int getCount() {
    int count = 0;
    if (files != null) {
      count = files.length;
    }
    return count;
  }

  @Override
  public Object getItem(int position) {
    return getFile(position);
  }

  @Override
  public long getItemId(int position) {
    // The position serves as the id, so an id points to a different file after a reload changes
    // the list.
    return position;
  }

  // viewType: 0 - list, 1 - grid
  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    View view = null;
    // Any viewType other than 0 or 1 yields a null view.
    switch (this.owner.viewType) {
      case 0:
        view = bindListItem(position, convertView);
        break;
      case 1:
        view = bindGridItem(position, convertView);
        break;
    }
    return view;
  }
}
