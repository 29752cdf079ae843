package ru.zalritia.geoscamera.logo;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.io.File;

import com.nostra13.universalimageloader.core.ImageLoader;

import ru.zalritia.geoscamera.utils.FileUtils;
import ru.zalritia.geoscamera.free.R;

class LogoImageAdapter extends BaseAdapter {
    /**
     * This is a snapshot of the directory; later changes show only after refresh is called.
     */
    File[] files = FileUtils.getIconsDirectory().listFiles();
    LayoutInflater inflater;
    ImageLoader imageLoader;
    final LogoViewerActivity activity;

    public LogoImageAdapter(final LogoViewerActivity activity) {
        super();
        this.activity = activity;
        imageLoader = ImageLoader.getInstance();
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public File getFile(int position) {
        return files[position];
    }

    public void refresh() {
        files = FileUtils.getIconsDirectory().listFiles();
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
        // Ids are plain positions, so they shift whenever refresh changes the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        ViewHolder holder;
        // A new cell is inflated only when the grid offers no recycled view. The holder kept in
        // the view's tag saves the findViewById call on reuse.
        if (convertView == null) {
            view = inflater.inflate(R.layout.grid_item_icons, null);
            holder = new ViewHolder(this);
            holder.imageView = (ImageView) view.findViewById(R.id.iv_photo_image);
            view.setTag(holder);
        }
        else
            holder = (ViewHolder) view.getTag();

        File logoFile = getFile(position);
        String logoPath = null;
        if (logoFile != null)
            logoPath = new StringBuilder("file://").append(logoFile.getAbsolutePath()).toString();
        imageLoader.displayImage(logoPath, holder.imageView);
        return view;
    }
}
