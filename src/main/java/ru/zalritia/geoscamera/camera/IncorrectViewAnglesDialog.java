/*
 * A notice shown when usable view angles could not be found. It offers a "do not show" checkbox,
 * and pressing OK stores the checkbox state with AppPreferences.setHideIncorrectViewAngles before
 * dismissing.
 */
package ru.zalritia.geoscamera.camera;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;

public class IncorrectViewAnglesDialog extends DialogFragment implements
		DialogInterface.OnClickListener {

	private CheckBox doNotShowCheckBox;

	public IncorrectViewAnglesDialog() {
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());

		LinearLayout layout = (LinearLayout) inflater.inflate(
				R.layout.dialog_incorrect_view_angles, null);
		// The checkbox reference is kept in a field so onClick can read its state when OK is
		// pressed.
		doNotShowCheckBox = (CheckBox) layout.findViewById(R.id.chb_do_not_show);

		builder.setCustomView(layout);
		builder.setPositiveButton(R.string.dialog_btn_ok, this);

		Dialog dialog = builder.create();
		// Touching outside does not close the dialog, so the preference is normally recorded
		// through the OK button.
		dialog.setCanceledOnTouchOutside(false);

		return dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		AppPreferences.setHideIncorrectViewAngles(doNotShowCheckBox.isChecked());
		dismiss();
	}
}
