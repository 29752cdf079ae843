/*
 * Draws a 7-pixel outline around its own bounds and measures itself as a square; FilterMapFragment
 * reads its corner positions as the selected map area.
 */
package ru.zalritia.geoscamera.filters;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import ru.zalritia.geoscamera.free.R;

public class ViewBorderFilter extends View {
    private Paint paint = new Paint();
 
    public ViewBorderFilter(Context context) {
        super(context, null, 0);
    }
 
    public ViewBorderFilter(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }
     
    public ViewBorderFilter(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
     
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
         
    	// The stroke is centred on the view edge, so half of its width falls outside the drawn
    	// area.
    	int glassColor = getResources().getColor(R.color.geos_color_dark);
    	paint.setColor(glassColor);
        paint.setStrokeWidth(7);
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
    }
    
    
    @Override
    protected void onMeasure(int widthMeasureSpec,
            int heightMeasureSpec) {

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 640 is used when the parent leaves the width open, and otherwise caps it, e.g. AT_MOST
        // 500 gives 500 and AT_MOST 800 gives 640; the height ignores its spec and copies the
        // width.
        final int desiredSize = 640;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int width = widthSize;

        // Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            // Must be the exact width (i.e.: parent specified android:layout_width="45dp" to view)
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // Can't be bigger than...
            width = Math.min(desiredSize, widthSize);
        } else {
            // Be whatever you want
            width = desiredSize;
        }

        // The view is square
        setMeasuredDimension(width, width);
    }
}
