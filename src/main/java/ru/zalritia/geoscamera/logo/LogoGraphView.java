/*
 * Custom view that draws a Logo preview: an optional icon on the left, then top text, divider and
 * bottom text stacked beside it. onMeasure fixes a 7:1 width-to-height box, computeScale turns the
 * canvas size into a scale against a 280 by 40 reference, and LogoBitmapDecoder decodes and draws
 * the parts, each text or divider call returning the y where the next part starts. setLogo swaps
 * the model and asks for a redraw.
 */
package ru.zalritia.geoscamera.logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class LogoGraphView extends View {

    private Logo logo;
    private boolean whiteBackground = false;
    private static final float LOGO_VIEW_HEIGHT = 40;
    private static final float LOGO_VIEW_WIDTH = 280;

    private Matrix matrix = new Matrix();
    private Paint paint = new Paint();

    public LogoGraphView(Context context) {
        super(context, null, 0);
    }

    public LogoGraphView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public LogoGraphView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float computeScale(Canvas canvas) {
        int w = canvas.getWidth();
        int h = canvas.getHeight();
        float scaleByWidth = w / LOGO_VIEW_WIDTH;
        float scaleByHeight = h / LOGO_VIEW_HEIGHT;
        // Takes the larger ratio, so the 280 by 40 reference fills the canvas along both axes.
        // Example: a 300 by 42 canvas gives 300/280 ≈ 1.071 and 42/40 = 1.05, so 1.071 is used.
        return (scaleByWidth > scaleByHeight) ? scaleByWidth : scaleByHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float offsetX = 0;
        float offsetY = 0;
        // With no logo set nothing is drawn, not even the background.
        if (logo != null) {
            if (whiteBackground) {
                canvas.drawColor(Color.WHITE);
            } else {
                canvas.drawColor(Color.TRANSPARENT);
            }
            float currentScale = computeScale(canvas);
            Bitmap iconBitmap = LogoBitmapDecoder.decodeLogo(logo, currentScale);
            if (iconBitmap != null) {
                // the icon is centered vertically; the text keeps starting at the top
                float iconOffsetY = (float) ((canvas.getHeight() - iconBitmap.getHeight()) / 2.0);
                matrix.reset();
                matrix.postTranslate(offsetX, iconOffsetY);
                canvas.drawBitmap(iconBitmap, matrix, paint);
                // Text and divider start to the right of the icon, with a 5 pixel gap.
                offsetX += iconBitmap.getWidth() + 5;
            }
            if (logo.getTopText() != null) {
                offsetY = LogoBitmapDecoder.drawText(canvas,
                        logo.getTopText(), offsetX, 0, currentScale);
            }
            if (logo.getDevider() != null) {
                // If there is no top text, offsetY is still 0 and the divider starts at the top.
                offsetY = LogoBitmapDecoder.drawDevider(
                        canvas, offsetY, offsetX, logo.getDevider(), currentScale);
            }
            if (logo.getBottomText() != null) {
                LogoBitmapDecoder.drawText(canvas,
                        logo.getBottomText(), offsetX, offsetY,
                        currentScale);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int parentWidth = 0;
        int parentHeight = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY) {
            parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        } else if (widthMode == MeasureSpec.AT_MOST) {
            parentWidth = Math.min((int) LOGO_VIEW_WIDTH,
                    MeasureSpec.getSize(widthMeasureSpec));
        } else {
            parentWidth = (int) LOGO_VIEW_WIDTH;
        }
        // The height spec is ignored; height is always one seventh of the width, e.g. 280 gives
        // 40, matching the reference ratio.
        parentHeight = parentWidth / 7;
        setMeasuredDimension(parentWidth, parentHeight);
    }

    public void setLogo(Logo logo) {
        this.logo = logo;
        invalidate();
    }
}
