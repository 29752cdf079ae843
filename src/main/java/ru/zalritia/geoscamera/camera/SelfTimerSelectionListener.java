package ru.zalritia.geoscamera.camera;

/**
 * Called by {@link TimerDialog} with the index of the chosen self-timer value.
 */
public interface SelfTimerSelectionListener {
	public void onSelfTimerSelected(int delaySecondsIndex);
}
