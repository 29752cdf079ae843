/*
 * Bound to the main looper, so handleMessage runs on the UI thread and may touch the view;
 * messages with any other code are ignored.
 */
package ru.zalritia.geoscamera.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Counts the self-timer down one second per message 1.
 */
class SelfTimerHandler extends Handler {
	private final SelfTimerView view;

	SelfTimerHandler(SelfTimerView view) {
		super(Looper.getMainLooper());
		this.view = view;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			view.updateSeconds(view.remainingSeconds - 1);
		}
	}
}
