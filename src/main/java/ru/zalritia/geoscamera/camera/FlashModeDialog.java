/*
 * A single-choice dialog of the flash modes a camera supports. Each Camera flash-mode constant
 * maps to a display title by a fixed position in a title array: auto, on, off, red-eye, torch.
 * setModes must run before the dialog is shown, because onCreateDialog reads the labels and index
 * it fills in. A click reports a mode to the listener only when it differs from the current one.
 * setRetainInstance keeps these fields across configuration changes.
 */
package ru.zalritia.geoscamera.camera;

import static android.hardware.Camera.Parameters.FLASH_MODE_AUTO;
import static android.hardware.Camera.Parameters.FLASH_MODE_OFF;
import static android.hardware.Camera.Parameters.FLASH_MODE_ON;
import static android.hardware.Camera.Parameters.FLASH_MODE_RED_EYE;
import static android.hardware.Camera.Parameters.FLASH_MODE_TORCH;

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

public class FlashModeDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	private final String tag = "FlashModeDialog";
	private final boolean debug = App.DEBUG && false;

	private FlashModeListener listener;

	private String[] values;
	private String[] labels;
	private String currentMode;
	private int selectedIndex;

	/**
	 * Any mode outside the five known constants, including null, yields null.
	 */
	public static String getLabel(String fm, String[] cameraFlashModeTitles) {

		return FLASH_MODE_AUTO.equals(fm) ? cameraFlashModeTitles[0]
				: FLASH_MODE_ON.equals(fm) ? cameraFlashModeTitles[1]
						: FLASH_MODE_OFF.equals(fm) ? cameraFlashModeTitles[2]
								: FLASH_MODE_RED_EYE.equals(fm) ? cameraFlashModeTitles[3]
										: FLASH_MODE_TORCH.equals(fm) ? cameraFlashModeTitles[4]
												: null;
	}

	/**
	 * Any label that matches none of the first five titles falls back to auto.
	 */
	public static String getMode(String label, String[] cameraFlashModeTitles) {
		return label.equals(cameraFlashModeTitles[0]) ? FLASH_MODE_AUTO : label
				.equals(cameraFlashModeTitles[1]) ? FLASH_MODE_ON : label
				.equals(cameraFlashModeTitles[2]) ? FLASH_MODE_OFF : label
				.equals(cameraFlashModeTitles[3]) ? FLASH_MODE_RED_EYE : label
				.equals(cameraFlashModeTitles[4]) ? FLASH_MODE_TORCH
				: FLASH_MODE_AUTO;
	}

	public FlashModeDialog() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setRetainInstance(true);
	}

	public void setModes(List<String> modes, String currentMode,
			String[] cameraFlashModeTitles) {

		this.values = cameraFlashModeTitles;

		final List<String> labels = new ArrayList<String>();
		for (String fm : modes) {
			String label = getLabel(fm, cameraFlashModeTitles);
			// Unsupported or unknown modes are dropped, so positions in labels differ from
			// positions in the title array. For example, modes [off, torch] give labels [title 2,
			// title 4].
			if (!TextUtils.isEmpty(label)) {

				labels.add(label);
			}
		}

		this.labels = labels.toArray(new String[labels.size()]);

		this.currentMode = getLabel(currentMode, cameraFlashModeTitles);

		// The first matching label sets selectedIndex. If the current mode is not listed, the
		// field keeps its earlier value, which is 0 on a fresh instance.
		int i = 0;
		for (String label : this.labels) {
			if (label.equals(this.currentMode)) {
				this.selectedIndex = i;
				break;
			}
			i++;
		}
	}

	public void setListener(FlashModeListener l) {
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
		// The listener hears only a change of mode; the label is turned back into a constant
		// through the full title array kept in values.
		if (listener != null && !label.equalsIgnoreCase(currentMode)) {
			final String mode = getMode(label, values);
			listener.onFlashModeSelected(mode);
		}
		dismiss();
	}
}
