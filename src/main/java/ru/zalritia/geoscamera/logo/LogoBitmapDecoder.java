package ru.zalritia.geoscamera.logo;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;

import java.io.File;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.utils.FileUtils;

/**
 * Draws the parts of a logo. Sizes and offsets are in units of the 280 by 40 logo box; scale is the
 * number of pixels per unit.
 */
public class LogoBitmapDecoder {
    private static final float ICON_HEIGHT = 40;

    /**
     * The logo's icon, scaled to the box height; null when it is hidden or cannot be read.
     */
    public static Bitmap decodeLogo(Logo logo, float scale) {
        if (!logo.isIconVisible() || TextUtils.isEmpty(logo.getIconFileName()))
            return null;
        File iconFile = new File(FileUtils.getIconsDirectory(), logo.getIconFileName());
        Bitmap icon = BitmapFactory.decodeFile(iconFile.getAbsolutePath());
        if (icon == null)
            return null;
        int height = Math.max(1, Math.round(ICON_HEIGHT * scale));
        int width = Math.max(1, Math.round((float) icon.getWidth() * height / icon.getHeight()));
        return Bitmap.createScaledBitmap(icon, width, height, true);
    }

    /**
     * Draws the text with its top at y; returns the y below it, or y when nothing was drawn.
     */
    public static float drawText(Canvas canvas, LogoText text, float x, float y, float scale) {
        if (!text.isVisible() || TextUtils.isEmpty(text.getText()))
            return y;
        int style = (text.isBoldStyle() ? Typeface.BOLD : 0) | (text.isItalicStyle() ? Typeface.ITALIC : 0);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(text.getTextColor());
        paint.setTextSize(text.getTextSize() * scale);
        paint.setTypeface(Typeface.create(Typeface.DEFAULT, style));
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(text.getText(), x + text.getTextOffset() * scale, y - metrics.ascent, paint);
        return y + metrics.descent - metrics.ascent;
    }

    /**
     * Draws the divider line with its top at y; returns the y below it, or y when nothing was
     * drawn. Style 1 is dashed, any other solid.
     */
    public static float drawDevider(Canvas canvas, float y, float x, LogoDevider devider, float scale) {
        if (!devider.isVisible() || devider.getDeviderHeight() <= 0)
            return y;
        float height = devider.getDeviderHeight() * scale;
        Paint paint = new Paint();
        paint.setColor(devider.getDeviderColor());
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(height);
        if (devider.getDeviderStyle() == 1)
            paint.setPathEffect(new DashPathEffect(new float[]{3 * height, 2 * height}, 0));
        float startX = x + devider.getDeviderOffset() * scale;
        float lineY = y + height / 2;
        canvas.drawLine(startX, lineY, startX + devider.getDeviderWidth() * scale, lineY, paint);
        return y + height;
    }

    /**
     * The logo in the file drawn as its preview draws it, width by width/7 pixels; null when the
     * file cannot be read.
     */
    public static Bitmap decode(File file, int width) {
        Logo logo = LogoFileReader.read(file);
        if (logo == null || width <= 0)
            return null;
        int height = Math.max(1, width / 7);
        LogoGraphView view = new LogoGraphView(App.getContext());
        view.setLogo(logo);
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
