/*
 * Draws three segments from the view's centre: a blue one along the azimuth, and two light-red
 * ones at the azimuth minus and plus half the horizontal view angle, which mark the edges of the
 * field of view. Angles are in degrees, measured clockwise from straight up. setAzimuth and
 * setGeosData store the values and call invalidate, so onDraw repaints with them.
 */
package ru.zalritia.geoscamera.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;

import ru.zalritia.geoscamera.geophoto.GeoMarkers;
import ru.zalritia.geoscamera.geophoto.GeoSpatialData;

/**
  * Класс UserMarkerView предназначен для отрисовки на экране пользоваетеля
  * вектора горизонтального зрения и отрезка линии текущего азимута.
  */ 
public class UserMarkerView extends View {
	
	/**
	 * Угол определяющий положение на оси X  азимута
	 */
    private float azimuth; 
    
    /**
     * Угол определяющий полосу горизонтального обзора
     */
    private float horizontalViewAngle;
    
    /**
     * Объект Paint используемый для отрисовки
     */
    private Paint paint;
    
    /**
     * Точка находящаяя в центре объекта по координатам
     */
    private Point centerPoint;
    
    /**
     * Крайняя точка отрезка
     */
    private Point endPoint;
    
    public UserMarkerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public UserMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public UserMarkerView(Context context) {
        super(context);
        init();
    }
    
    /**
     * Метод инициализации объекта
     */
    private void init() {                
        // One Paint and two Points are allocated once and reused on every draw; endPoint is
        // overwritten for each of the three segments.
        paint = new Paint();
        paint.setStrokeWidth(3); 
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE); 
        centerPoint = new Point();
        endPoint = new Point();
        
    } 

    /**
     * Метод возврата значения азимута
     * @return азимут
     */
    public float getAzimuth() {
        return azimuth;
    }
    
    
    /**
     * Метод прорисовки линий азимута и границ горизонтального обзора
     */
    @Override
    protected void onDraw(Canvas canvas) {
    	// For example, an azimuth of 90 and a view angle of 60 put the edges at 60 and 120
    	// degrees.
    	final float leftVectorAzimuth = azimuth - horizontalViewAngle/2;
        final float rightVectorAzimuth = azimuth + horizontalViewAngle/2; 
    	centerPoint.x = getWidth()/2;
    	centerPoint.y = getHeight()/2;
    	// The length is the distance from the centre to a tenth of the height: with a height of
    	// 1000, centre y is 500 and r = |500 - 100| = 400. Width is not considered, so on a view
    	// wider than it is tall the segments stay inside, but on a narrow one they can run past
    	// the sides.
    	int r = Math.abs(centerPoint.y - getHeight()/10);
    	
    	// Sine gives x and negated cosine gives y because screen y grows downward: azimuth 0 gives
    	// (0, -r), straight up, and azimuth 90 gives (r, 0), to the right.
    	int dx = (int) (r * (Math.sin(Math.toRadians(azimuth)))); 
        int dy = - (int) (r * (Math.cos(Math.toRadians(azimuth))));
        endPoint.x = centerPoint.x + dx;
        endPoint.y = centerPoint.y + dy;
        
        paint.setColor(GeoMarkers.COLOR_BLUE);
        canvas.drawLine(centerPoint.x, centerPoint.y, endPoint.x, endPoint.y, paint);
        
        int dxl = (int) (r * (Math.sin(Math.toRadians(leftVectorAzimuth)))); 
        int dyl= - (int) (r * (Math.cos(Math.toRadians(leftVectorAzimuth))));
        endPoint.x = centerPoint.x + dxl;
        endPoint.y = centerPoint.y + dyl;
        
        paint.setColor(GeoMarkers.COLOR_RED_LIGHT);
        canvas.drawLine(centerPoint.x, centerPoint.y, endPoint.x, endPoint.y, paint);
        
        int dxr = (int) (r * (Math.sin(Math.toRadians(rightVectorAzimuth)))); 
        int dyr= - (int) (r * (Math.cos(Math.toRadians(rightVectorAzimuth))));
        endPoint.x = centerPoint.x + dxr;
        endPoint.y = centerPoint.y + dyr;
        
        paint.setColor(GeoMarkers.COLOR_RED_LIGHT);
        canvas.drawLine(centerPoint.x, centerPoint.y, endPoint.x, endPoint.y, paint);
    }
    
   
    /**
     * Метод установки азимута
     * @param azimuth
     */
    public void setAzimuth(float azimuth) {	
    	// Only the azimuth changes here; the view angle keeps its last value, which is 0 until
    	// setGeosData runs, so all three segments then coincide.
    	this.azimuth = azimuth;	
    	invalidate();	
    }
    
    public void setGeosData(GeoSpatialData geosData) {
    	// Null data resets the azimuth to 0 and the view angle to 63 degrees, so the field-of-view
    	// edges still appear.
    	if (geosData != null) {
    		this.azimuth = geosData.getAzimuth();
    		this.horizontalViewAngle = geosData.getHorizontalViewAngle();
    	} else {
    		this.azimuth = 0;
    		this.horizontalViewAngle = 63;
    	}
    	invalidate();
    }
}
