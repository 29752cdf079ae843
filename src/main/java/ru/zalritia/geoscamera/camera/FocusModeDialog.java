/*
 * A single-choice dialog of the focus modes a camera supports. Each Camera focus-mode constant
 * maps to a display title by a fixed position: auto, continuous picture, continuous video, EDOF,
 * fixed, infinity, macro. setModes builds the visible labels and the preselected index, and
 * onCreateDialog shows them. onClick maps the chosen label back to a constant and passes it to the
 * listener only when the mode changed. The instance is retained so these fields survive
 * configuration changes.
 */
package ru.zalritia.geoscamera.camera;

import static android.hardware.Camera.Parameters.FOCUS_MODE_AUTO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;
import static android.hardware.Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;
import static android.hardware.Camera.Parameters.FOCUS_MODE_EDOF;
import static android.hardware.Camera.Parameters.FOCUS_MODE_FIXED;
import static android.hardware.Camera.Parameters.FOCUS_MODE_INFINITY;
import static android.hardware.Camera.Parameters.FOCUS_MODE_MACRO;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;

public class FocusModeDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	private final String tag = "FocusModeDialog";
	private final boolean debug = App.DEBUG && false;
	
	private FocusModeListener listener;

	private String[] values;
	private String[] labels;
	private String currentMode;
	private int selectedIndex;

	public FocusModeDialog() {
	}
	
	/**
	 * The title array needs at least seven entries in the order above. Null or unlisted modes give
	 * null.
	 */
	public static String getLabel(String fm, String[] cameraFocusModeTitles) {

		return FOCUS_MODE_AUTO.equals(fm) ? cameraFocusModeTitles[0]
				: FOCUS_MODE_CONTINUOUS_PICTURE.equals(fm) ? cameraFocusModeTitles[1]
						: FOCUS_MODE_CONTINUOUS_VIDEO.equals(fm) ? cameraFocusModeTitles[2]
								: FOCUS_MODE_EDOF.equals(fm) ? cameraFocusModeTitles[3]
										: FOCUS_MODE_FIXED.equals(fm) ? cameraFocusModeTitles[4]
												: FOCUS_MODE_INFINITY.equals(fm) ? cameraFocusModeTitles[5]
														: FOCUS_MODE_MACRO.equals(fm) ? cameraFocusModeTitles[6]
																: null;
	}

	/**
	 * The label must be non-null. A label matching none of the seven titles maps to
	 * FOCUS_MODE_AUTO.
	 */
	public static String getMode(String label, String[] cameraFocusModeTitles) {
		return label.equals(cameraFocusModeTitles[0]) ? FOCUS_MODE_AUTO
				: label.equals(cameraFocusModeTitles[1]) ? FOCUS_MODE_CONTINUOUS_PICTURE
						: label.equals(cameraFocusModeTitles[2]) ? FOCUS_MODE_CONTINUOUS_VIDEO
								: label.equals(cameraFocusModeTitles[3]) ? FOCUS_MODE_EDOF
										: label.equals(cameraFocusModeTitles[4]) ? FOCUS_MODE_FIXED
												: label.equals(cameraFocusModeTitles[5]) ? FOCUS_MODE_INFINITY
														: label.equals(cameraFocusModeTitles[6]) ? FOCUS_MODE_MACRO
																: FOCUS_MODE_AUTO;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	public void setModes(List<String> modes, String currentMode,
			String[] cameraFocusModeTitles) {

		this.values = cameraFocusModeTitles;

		final List<String> labels = new ArrayList<String>();
		// Modes without a title are skipped, so a label's position here need not match its title
		// index.
		for (String fm : modes) {
			String label = getLabel(fm, cameraFocusModeTitles);
			if (!TextUtils.isEmpty(label)) {

				labels.add(label);
			}
		}

		this.labels = labels.toArray(new String[labels.size()]);

		this.currentMode = getLabel(currentMode, cameraFocusModeTitles);

		// This loop has no break, so if several labels equal the current one the last match wins.
		// With no match, selectedIndex keeps its prior value (0 on a new instance).
		int i = 0;
		for (String label : this.labels) {
			if (label.equals(this.currentMode)) {
				this.selectedIndex = i;
			}
			i++;
		}
	}

	public void setListener(FocusModeListener l) {
		listener = l;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(),
				R.style.Geos_Alert);
		builder.setSingleChoiceItems(labels, selectedIndex, this);

		return builder.create();
	}

	public void onClick(DialogInterface dialog, int id) {
		final String label = labels[id];
		// The case-insensitive comparison against the current label suppresses a callback when the
		// same mode is chosen again.
		if (listener != null && !label.equalsIgnoreCase(currentMode)) {
			final String mode = getMode(label, values);
			listener.onFocusModeSelected(mode);
		}
		dismiss();
	}
}
