/*
 * Stand-in for ZoomImageView of the lib.image.zoom.touch.view zoom library, which no registry
 * serves: a zoomable image view over imagezoom's ImageViewTouch that shows an image file, decoded
 * at about the screen's size.
 */
package lib.image.zoom.touch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import java.io.File;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;
import it.sephiroth.android.library.imagezoom.ImageViewTouchBase;

public class ZoomImageView extends ImageViewTouch {

    public ZoomImageView(Context context) {
        super(context, null);
    }

    public void setDisplayType(lib.image.zoom.touch.view.DisplayType type) {
        setDisplayType(ImageViewTouchBase.DisplayType.valueOf(type.name()));
    }

    /**
     * Shows the file scaled down by powers of two to no more than the screen's longer side; a file
     * that does not decode shows nothing.
     */
    public void setImageFile(File file) {
        String path = file.getAbsolutePath();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int maxSide = Math.max(metrics.widthPixels, metrics.heightPixels);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > maxSide) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null) {
            setImageBitmap(bitmap);
        }
    }

    /**
     * Drops the image.
     */
    public void release() {
        dispose();
    }
}
