package ru.zalritia.geoscamera.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Shutter button that reports a half-press (pressed state) and a click to its listener, always in
 * the order pressed(true), click, pressed(false), like the hardware focus and camera keys.
 */
public class ShutterButton extends ImageButton {

	private ShutterListener listener;
	private boolean oldPressed;

	public ShutterButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnShutterButtonListener(ShutterListener listener) {
		this.listener = listener;
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();
		final boolean pressed = isPressed();
		if (pressed != oldPressed) {
			if (!pressed) {
				// A touch clears the pressed state before the click is delivered; posting the
				// release puts it after the click.
				post(new Runnable() {
					@Override
					public void run() {
						notifyPressChanged(pressed);
					}
				});
			} else {
				notifyPressChanged(pressed);
			}
			oldPressed = pressed;
		}
	}

	private void notifyPressChanged(boolean pressed) {
		if (listener != null) {
			listener.onShutterPressChanged(pressed);
		}
	}

	@Override
	public boolean performClick() {
		boolean result = super.performClick();
		if (listener != null) {
			listener.startCapture();
		}
		return result;
	}
}
