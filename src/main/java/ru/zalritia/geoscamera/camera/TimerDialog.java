/*
 * A single-choice dialog of self-timer options. setItems supplies the labels and the current
 * index. onClick reports the chosen position to the listener when the label changed, and
 * getDelaySeconds turns such a position into seconds.
 */
package ru.zalritia.geoscamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.free.R;

public class TimerDialog extends DialogFragment implements DialogInterface.OnClickListener {

	private SelfTimerSelectionListener listener;

	private String[] labels;
	private String currentValue;
	private int selectedIndex;

	public TimerDialog() {
	}

	/**
	 * The first equal entry wins; when nothing matches, the result is values.length, one past the
	 * last index.
	 */
	public static int findIndex(String value, String[] values) {
		int i = 0;
		for (String v : values) {
			if (v.equals(value)) {
				return i;
			}
			i++;
		}
		return i;
	}

	/**
	 * Positions 0–6 map to 0, 2, 5, 10, 15, 30 and 60 seconds; for example, 3 gives 10. Any other
	 * position gives 0.
	 */
	public static int getDelaySeconds(int which) {
		switch (which) {
		case 0:
			return 0;
		case 1:
			return 2;
		case 2:
			return 5;
		case 3:
			return 10;
		case 4:
			return 15;
		case 5:
			return 30;
		case 6:
			return 60;
		}
		return 0;
	}

	/**
	 * currentIndex must be a valid index into labels, because the current label is read from it
	 * here.
	 */
	public void setItems(int currentIndex, String[] labels) {
		this.labels = labels;
		this.selectedIndex = currentIndex;
		this.currentValue = labels[currentIndex];
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	public void setListener(SelfTimerSelectionListener l) {
		listener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Geos_Alert);
		builder.setSingleChoiceItems(labels, selectedIndex, this);

		return builder.create();
	}

	public void onClick(DialogInterface dialog, int id) {
		final String label = labels[id];
		// findIndex returns the first label equal to the chosen one, which is the clicked position
		// when labels are unique.
		if (listener != null && !label.equalsIgnoreCase(currentValue)) {
			listener.onSelfTimerSelected(findIndex(label, labels));
		}

		dismiss();
	}
}
