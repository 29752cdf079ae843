package ru.zalritia.geoscamera.camera;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class SelfTimerView extends RelativeLayout {

	private final boolean debug = App.DEBUG && false;
	private final String tag = "SelfTimerView";
	
	private TextView remainingSecondsView;
	
	/** Количество оставшихся секунд для обратного отсчета. */
	int remainingSeconds = 0;
	
	/** Слушатель, который оповещается о завершении обратного отсчета. */
	private CountDownListener finishedListener;
	
	/** Обработчик, который оповещается о каждой прошедшей секунде. */
	private final Handler tickHandler;
	
	public SelfTimerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		tickHandler = new SelfTimerHandler(this);
	}
	
	/**
	 * Вызывается, когда оставшееся количество секунд обновилось.
	 */
	final void updateSeconds(int seconds) {
		if(debug) Log.v(tag, "remainingSecondsChanged " + "val = " + seconds);
		remainingSeconds = seconds;
		if(seconds == 0) {
			setVisibility(INVISIBLE);
			finishedListener.onCountDownFinished();
		} else {
			remainingSecondsView.setText("" + seconds);
			// Message code 1 must match the one removed in cancelCountDown, otherwise a cancelled
			// countdown would keep ticking.
			tickHandler.sendEmptyMessageDelayed(1, 1000L);
		}
	}

	/**
	 * Вызывается, когда нужно запустить обратный отчет.
	 * @param sec количество секунд, которое нужно обратно отсчитать.
	 */
	public void startCountDown(int sec) {
		if(debug) Log.v(tag, "startCountDown " + "sec = " + sec);
		setVisibility(VISIBLE);
		// Passing 0 hides the view and fires the finished listener immediately without any delay.
		updateSeconds(sec);
	}
	
	/**
	 * {@code true}, если в данный момент идет обратный отсчет.
	 */
	public boolean isCountingDown() {
		return remainingSeconds > 0;
	}
	
	/**
	 * Отменяет запущенный обратный отсчет.
	 */
	public void cancelCountDown() {
		if(debug) Log.v(tag, "cancelCountDown");
		// Removing pending ticks stops the chain of updateSeconds calls; the finished listener is
		// not called on cancel.
		if(remainingSeconds > 0) {
			remainingSeconds = 0;
			tickHandler.removeMessages(1);
			setVisibility(INVISIBLE);
		}
	}
	
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		remainingSecondsView = (TextView) findViewById(R.id.remaining_seconds);
	}

	/**
	 * Устанавливает слушатель, который будет оповещаться о завершении обратного отсчета.
	 * @param listener слушатель, который будет оповещаться о завершении обратного отсчета.
	 */
	public void setOnCountDownFinishedListener(CountDownListener listener) {
		this.finishedListener = listener;
	}
	
}
