package ru.zalritia.geoscamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class BurstModeView extends RelativeLayout {

	private final boolean debug = App.DEBUG && false;
	private final String tag = "BurstModeView";

	private TextView remainingPhotosView;
	
	/** Количество оставшихся фоток, которое нужно снять (для серии фоток).*/
	private int remainingPhotos = 0;
	
	/**
	 * Слушатель, который оповещается о завершении серии фоток и о каждой снятой фотке серии.
	 */
	private BurstModeFinishedListener burstListener;
	
	public BurstModeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * Вызывается при запуске серии фоток.
	 * @param burstCount количество фоток, которое нужно снять.
	 */
	public void startBurst(int burstCount) {
		if(debug) Log.v(tag, "startCapturing + " + burstCount);
		setVisibility(VISIBLE);
		remainingPhotos = burstCount;
		remainingPhotosView.setText("" + burstCount);
	}
	
	/**
	 * {@code true}, если в данный момент идет снятие серии фоток.
	 */
	public boolean isBurstActive() {
		return remainingPhotos > 0;
	}
	
	public void onPhotoCaptured() {
		// Decrement happens before the test, so a burst of 5 calls onBurstPhotoTaken four times
		// and onBurstFinished once; a call with no active burst drives the counter below zero and
		// never reaches the finish branch.
		if(--remainingPhotos == 0) {
			setVisibility(INVISIBLE);
			if(burstListener != null)
				burstListener.onBurstFinished();
		} else {
			remainingPhotosView.setText("" + remainingPhotos);
			if(burstListener != null)
				burstListener.onBurstPhotoTaken();
		}
	}
	
	/**
	 * Does nothing when no burst is active; the listener is not notified of a cancelled burst.
	 */
	public void cancelBurst() {
		if(debug) Log.v(tag, "cancelBurstMode");
		if(remainingPhotos > 0) {
			remainingPhotos = 0;
			setVisibility(INVISIBLE);
		}
	}
	
	public int getRemainingPhotos() {
		return remainingPhotos;
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The counter label is looked up only after inflation, so startBurst or onPhotoCaptured
		// before inflation would hit a null view.
		remainingPhotosView = (TextView) findViewById(R.id.remaining_photos);
	}

	/**
	 * Устанавливает слушатель, который будет оповещаться об остановке серии фоток.
	 * @param listener слушатель, который будет оповещаться об остановке серии фоток или {@code null} если никакой слушатель не нужен.
	 */
	public void setOnBurstModeFinishedListener(BurstModeFinishedListener listener) {
		this.burstListener = listener;
	}
	
}
