/*
 * Shows a warning dialog built from the dialog_warning_no_settings layout, and handles both of its
 * buttons itself. The fragment is its own click listener, so onCreateDialog wires the OK and
 * Cancel buttons to onClick. OK launches GeosActivity with a rebuilt back stack and an "open_tab"
 * extra of 4, then dismisses the dialog; Cancel only dismisses it.
 */
package ru.zalritia.geoscamera.settings;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.TaskStackBuilder;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import ru.zalritia.geoscamera.GeosActivity;
import ru.zalritia.geoscamera.dialog.GeosAlertBuilder;
import ru.zalritia.geoscamera.free.R;

/**
 * Диалоговое окно с предупреждением (dialog_warning_no_settings).
 * По «OK» открывает GeosActivity на вкладке 4, по «Отмена» закрывается.
 */
public class ConnectionWarningDialog extends DialogFragment implements DialogInterface.OnClickListener {
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		LayoutInflater inflater = getActivity().getLayoutInflater();
		GeosAlertBuilder builder = new GeosAlertBuilder(getActivity());
		// The layout is inflated with no parent because the dialog builder supplies the container,
		// and the cast requires the layout's root to be a LinearLayout.
		LinearLayout dialogView = (LinearLayout) inflater.inflate(R.layout.dialog_warning_no_settings, null);

		builder.setTitle(R.string.dialog_title_warning);
		builder.setCustomView(dialogView);
		builder.setPositiveButton(R.string.dialog_btn_ok, this);
		builder.setNegativeButton(R.string.dialog_btn_cancel, this);

		return builder.create();
	}

	// обработчик нажатия на кнопки диалогового окна
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case Dialog.BUTTON_POSITIVE:
			// открываем GeosActivity с вкладкой 4
			TaskStackBuilder stackBuilder = TaskStackBuilder.create(getActivity());
			// Adds the parent activities declared for GeosActivity in the manifest ahead of it, so
			// Back from the opened screen walks up that chain.
			stackBuilder.addParentStack(GeosActivity.class);
			Intent intent = new Intent(getActivity(), GeosActivity.class);
			intent.putExtra("open_tab", 4);
			stackBuilder.addNextIntent(intent);
			stackBuilder.startActivities();
			dismiss();
			break;
			
			
		case Dialog.BUTTON_NEGATIVE:
			dismiss();
			break;

		// Any other button value, such as the neutral button that is never set here, is ignored
		// and leaves the dialog open.
		default:
			break;
		}

	}
}
