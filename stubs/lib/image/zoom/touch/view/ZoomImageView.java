/*
 * Stand-in for ZoomImageView of the lib.image.zoom.touch.view zoom library, which no registry
 * serves: a zoomable image view over imagezoom's ImageViewTouch that shows an image file, decoded
 * at about the screen's size, placed in its own coordinates wherever a pager lays it out, and
 * tells a pager whether a drag moves the image or pages on.
 */
package lib.image.zoom.touch.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.util.DisplayMetrics;

import java.io.File;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ZoomImageView extends ImageViewTouch {

    public ZoomImageView(Context context) {
        super(context, null);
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
     * imagezoom takes the view port in the parent's coordinates, so on a pager's later pages the
     * image sat (and was drawn) a page's width to the right; here it is the view's own rect.
     */
    @Override
    protected void onViewPortChanged(float left, float top, float right, float bottom) {
        super.onViewPortChanged(0, 0, right - left, bottom - top);
    }

    /**
     * Whether a drag by dx (positive: to the right) moves the image, in this view's coordinates:
     * only a zoomed-in image that still reaches past that side of the view moves.
     */
    @Override
    public boolean canScroll(int dx) {
        RectF rect = getBitmapRect();
        return getScale() > 1 && (dx > 0 ? rect.left < 0 : rect.right > getWidth());
    }

    /**
     * Drops the image.
     */
    public void release() {
        dispose();
    }
}
