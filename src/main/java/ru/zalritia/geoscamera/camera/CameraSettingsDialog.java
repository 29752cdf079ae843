/*
 * Shows the current camera settings (picture size, focus, flash, burst count, self-timer delay,
 * auto filtering) and opens a child selection dialog when one of its rows is tapped. setParameters
 * and setListener have to be called before the dialog is shown, because onCreateDialog and every
 * selection callback read both fields. onCreateDialog inflates the layout, keeps the value
 * TextViews and label arrays, and fills the rows through refreshValues. Each child dialog reports
 * back to this fragment, which writes the new value to Camera.Parameters or SharedPreferences,
 * redraws that row and forwards the change to the CameraSettingsListener.
 */
package ru.zalritia.geoscamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.zalritia.geoscamera.App;
import ru.zalritia.geoscamera.free.R;
import ru.zalritia.geoscamera.preferences.AppPreferences;

/**
 * Диалог настроек камеры.
 */
public class CameraSettingsDialog extends DialogFragment
implements View.OnClickListener, AutoFilteringSelectionListener, BurstModeSelectionListener, FlashModeListener, FocusModeListener, PictureSizeSelectionListener, SelfTimerSelectionListener {

	/**
	 * The constant false makes this always false, so every logging branch below is skipped
	 * whatever App.DEBUG is.
	 */
	private final boolean debug = App.DEBUG && false;
	
	/** Слушатель изменения настроек камеры. */
	private CameraSettingsListener listener;
	
	/** Текстовое представление размера фотографии.*/
	private TextView pictureSizeView;
	
	/** Текстовое представление режима фокусировки. */
	private TextView focusModeView;
	
	/** Текстовое представление режима вспышки. */
	private TextView flashModeView;

	/** Текстовое представление режима количества фоток в серии. */
	private TextView burstModeView;
	
	/** Текстовое представление значение таймера задержки съемки. */
	private TextView selfTimerView;

	/** Текстовое представление режима автоматической фильтрации изображения. */
	private TextView autoFilteringView;
	
	/** Настройки камеры. */
	private Camera.Parameters parameters;

	/** Значения режимов фокусировки. */
	private String[] focusModes;
	
	/** Значения режимов вспышки. */
	private String[] flashModes;

	/** Режимы количества фоток в серии. Будет использоваться как список для диалога, при выборе режима. */
	private String[] burstModeValues;
	
	/** Режимы таймера задержки. Будет использоваться как список для диалога, при выборе режима. */
	private String[] selfTimerValues;

	/** Возможные значения автофильтрации изображения как текст. */
	private String[] autoFilteringValues;
	
	/**
	 * Устанавливает настройки камеры, из которых можно будет брать доступные значения.
	 */
	public void setParameters(Camera.Parameters params) {
		// The same Parameters object is read for display and changed in place by the picture size,
		// focus and flash callbacks.
		this.parameters = params;
	}
	
    /**
     * Обновляет отображение значений в самом диалоге.
     */
    private void refreshValues() {
    	// This depends on onCreateDialog having already set the value views and label arrays, so
    	// it only works after that point.
    	updateValueView(CameraSetting.SETTING_PICTURE_SIZE, pictureSizeView);
    	updateValueView(CameraSetting.SETTING_FOCUS_MODE, focusModeView);
    	updateValueView(CameraSetting.SETTING_FLASH_MODE, flashModeView);
    	updateValueView(CameraSetting.SETTING_BURST_MODE, burstModeView);
    	updateValueView(CameraSetting.SETTING_SELF_TIMER, selfTimerView);
    	updateValueView(CameraSetting.SETTING_AUTO_FILTERING, autoFilteringView);
    }
    
	/**
	 * Обновляет значение, указанное для настройки {@code setting}.
	 * @param setting настройка, которую нужно обновить.
	 * @param valueView элемент, отображающий значение настройки {@code setting}.
	 */
	private void updateValueView(CameraSetting setting, TextView valueView) {
		if(debug) Log.v("PELLIN", "SET SETTINGS VALUE");
    	// Burst and self-timer rows use the index stored in preferences directly as an array
    	// index, so a stored index outside the label array throws here.
    	switch(setting) {
		case SETTING_PICTURE_SIZE:
	    	Camera.Size pictureSize = parameters.getPictureSize();
	    	valueView.setText(pictureSize.width + " x " + pictureSize.height);
			break;
		case SETTING_FOCUS_MODE:
	    	valueView.setText(FocusModeDialog.getLabel(parameters.getFocusMode(), focusModes));
			break;
		case SETTING_FLASH_MODE:
	    	// A null list of supported flash modes shows the "not supported" text, and onClick
	    	// ignores taps on the flash row in the same case.
	    	if(parameters.getSupportedFlashModes() == null) {
	    		valueView.setText(R.string.not_supported);
	    	} else {
	    		valueView.setText(FlashModeDialog.getLabel(parameters.getFlashMode(), flashModes));
	    	}
			break;
		case SETTING_BURST_MODE:
			// If the key was never written, the index is 0, so the first label is shown; a stored
			// 2 shows burstModeValues[2].
			int burstModeIndex = AppPreferences.getPreferences().getInt("burst_mode_value", 0);
			valueView.setText(burstModeValues[burstModeIndex]);
			break;
		case SETTING_SELF_TIMER:
			int selfTimerIndex = AppPreferences.getPreferences().getInt("self_timer_value", 0);
			valueView.setText(selfTimerValues[selfTimerIndex]);
			break;
		case SETTING_AUTO_FILTERING:
			// false maps to index 0 and true to index 1, the same mapping onClick passes to
			// AutoFilteringDialog.
			int autoFilteringIndex = AppPreferences.getPreferences().getBoolean("auto_filtering", false) ? 1 : 0;
			valueView.setText(autoFilteringValues[autoFilteringIndex]);
			break;
		}
	}

	@Override
	public void onPictureSizeSelected(Camera.Size size) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Picture size = " + size.width + " x " + size.height);
		}
		// The size is applied before the row is redrawn, because updateValueView reads it back
		// from parameters.
		parameters.setPictureSize(size.width, size.height);
    	updateValueView(CameraSetting.SETTING_PICTURE_SIZE, pictureSizeView);
		// listener is dereferenced without a null check, so setListener must be called first.
		listener.onPictureSizeChanged(size);

		// The chosen size is saved as separate width and height ints.
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		editor.putInt("picture_width", size.width);
		editor.putInt("picture_height", size.height);
		editor.commit();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeping the instance across activity recreation keeps parameters and listener, which are
		// set through setters and not saved in the Bundle.
		setRetainInstance(true);
	}

	@Override
	public void onFocusModeSelected(String mode) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Focus mode = " + mode);
		}
		// The mode is set on parameters before updateValueView, which looks up its label from
		// parameters.getFocusMode().
		parameters.setFocusMode(mode);
    	updateValueView(CameraSetting.SETTING_FOCUS_MODE, focusModeView);
		listener.onFocusModeChanged(mode);
		
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		editor.putString("focus_mode", mode);
		editor.commit();
	}
	
    /**
     * Устанавливает слушатель изменения настроек камеры.
     * @param listener слушатель изменения настроек камеры.
     */
	public void setListener(CameraSettingsListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onAutoFilteringSelected(int value) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Auto filtering value = " + value);
		}
		// Index 0 means off; any other index means on.
		boolean enabled = value == 0 ? false : true;
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		editor.putBoolean("auto_filtering", enabled);
		editor.commit();
    	// The row is redrawn only after commit because updateValueView reads the value back from
    	// preferences.
    	updateValueView(CameraSetting.SETTING_AUTO_FILTERING, autoFilteringView);
		listener.onAutoFilteringChanged(enabled);
	}

	@Override
	public void onBurstModeSelected(int value) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Burst mode value = " + value);
		}
		// Index 0 turns burst mode off.
		boolean enabled = value == 0 ? false : true;
		// burstCountForIndex maps indices 0 to 4 to 0, 5, 10, 15 and 20 photos, so index 2 gives a
		// burst of 10; other indices give 0.
		int burstCount = BurstModeDialog.burstCountForIndex(value);
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		// The index is saved, not the photo count, so the row and the next BurstModeDialog can use
		// it directly as an array index.
		editor.putInt("burst_mode_value", value);
		editor.commit();
    	updateValueView(CameraSetting.SETTING_BURST_MODE, burstModeView);
		listener.onBurstModeChanged(enabled, burstCount);
		// Серия фоток и таймер задержки не используются одновременно.
		if(enabled) {
			// This resets the self-timer to index 0, which counts as off, so that call does not
			// turn burst mode off in return and the two calls do not loop.
			onSelfTimerSelected(0);
		}
	}
	
	@Override
	public void onFlashModeSelected(String mode) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Flash mode = " + mode);
		}
		// A mode chosen here comes from the supported list passed to FlashModeDialog in onClick.
		parameters.setFlashMode(mode);
    	updateValueView(CameraSetting.SETTING_FLASH_MODE, flashModeView);
		listener.onFlashModeChanged(mode);
		
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		editor.putString("flash_mode", mode);
		editor.commit();
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		if(debug) Log.v("PELLIN", "ON CREATE DIALOG");
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Geos_Alert);
		LayoutInflater inflater = getActivity().getLayoutInflater();
		// The layout is inflated with no parent and is attached only through builder.setView
		// below.
		LinearLayout view = (LinearLayout) inflater.inflate(R.layout.dialog_camera_settings, null);
		
		// Добавляем слушатели на настройки.
		LinearLayout pictureSizeLayout = (LinearLayout) view.findViewById(R.id.layout_picture_size);
		LinearLayout focusModeLayout = (LinearLayout) view.findViewById(R.id.layout_focus_mode);
		LinearLayout flashModeLayout = (LinearLayout) view.findViewById(R.id.layout_flash_mode);
		LinearLayout burstModeLayout = (LinearLayout) view.findViewById(R.id.layout_burst_mode);
		LinearLayout selfTimerLayout = (LinearLayout) view.findViewById(R.id.layout_self_timer);
		LinearLayout autoFilteringLayout = (LinearLayout) view.findViewById(R.id.layout_auto_filtering);
		// The row is hidden when auto filtering is unavailable, so its click listener set below
		// can never fire.
		if(App.isAutoFilteringUnavailable()) autoFilteringLayout.setVisibility(View.GONE);
		pictureSizeLayout.setOnClickListener(this);
		focusModeLayout.setOnClickListener(this);
		flashModeLayout.setOnClickListener(this);
		burstModeLayout.setOnClickListener(this);
		selfTimerLayout.setOnClickListener(this);
		autoFilteringLayout.setOnClickListener(this);

		// Запоминаем, где отображаются значения настроек в диалоге.
		pictureSizeView = (TextView) view.findViewById(R.id.picture_size_value);
		// These views are kept in fields so that later selection callbacks can update the rows
		// after the dialog is built.
		focusModeView = (TextView) view.findViewById(R.id.focus_mode_value);
		flashModeView = (TextView) view.findViewById(R.id.flash_mode_value);
		burstModeView = (TextView) view.findViewById(R.id.burst_mode_value);
		selfTimerView = (TextView) view.findViewById(R.id.self_timer_value);
		autoFilteringView = (TextView) view.findViewById(R.id.auto_filtering_value);

		// Запоминаем названия значений настроек для вывода пользователю.
		focusModes = getActivity().getResources().getStringArray(R.array.focus_modes);
		flashModes = getActivity().getResources().getStringArray(R.array.flash_modes);
		burstModeValues = getActivity().getResources().getStringArray(R.array.burst_mode_values);
		selfTimerValues = getActivity().getResources().getStringArray(R.array.self_timer_values);
		autoFilteringValues = getActivity().getResources().getStringArray(R.array.auto_filtering_values);
		
		// This fills every row once before the dialog is first shown.
		refreshValues();
		
		builder.setView(view);
		return builder.create();
	}
	
	@Override
	public void onSelfTimerSelected(int delaySecondsIndex) {
		if(debug) {
			Log.d("CameraSettingsDialog", "Self timer value = " + delaySecondsIndex);
		}
		// Index 0 means the timer is off.
		boolean enabled = delaySecondsIndex == 0 ? false : true;
		int delaySeconds = TimerDialog.getDelaySeconds(delaySecondsIndex);
		SharedPreferences.Editor editor = AppPreferences.getPreferences().edit();
		// Like burst mode, the index is saved instead of the number of seconds.
		editor.putInt("self_timer_value", delaySecondsIndex);
		editor.commit();
    	updateValueView(CameraSetting.SETTING_SELF_TIMER, selfTimerView);
		listener.onSelfTimerChanged(enabled, delaySeconds);
		// Таймер задержки и серия фоток не используются одновременно.
		if(enabled) {
			// This turns burst mode off with index 0, which counts as disabled, so it does not
			// call back into this method.
			onBurstModeSelected(0);
		}
	}
	
	@Override
	public void onClick(View v) {
		// Each row layout is its own click target, and its id picks which child dialog to open.
		switch(v.getId()) {
		case R.id.layout_picture_size:
	    	PictureSizeDialog changePictureSizeDialog = new PictureSizeDialog();
	    	// The child dialog gets the full list of supported sizes and the current size, so it
	    	// can mark the current choice.
	    	changePictureSizeDialog.setSizes(parameters.getSupportedPictureSizes(), parameters.getPictureSize());
	    	changePictureSizeDialog.setListener(this);
	    	changePictureSizeDialog.show(getFragmentManager(), "picture_size_dialog");
			break;
		case R.id.layout_focus_mode:
			FocusModeDialog changeFocusModeDialog = new FocusModeDialog();
			changeFocusModeDialog.setModes(parameters.getSupportedFocusModes(), parameters.getFocusMode(), focusModes);
			changeFocusModeDialog.setListener(this);
			changeFocusModeDialog.show(getFragmentManager(), "focus_mode_dialog");
			break;
		case R.id.layout_flash_mode:
	    	// Without supported flash modes no flash dialog is opened.
	    	if(parameters.getSupportedFlashModes() == null) return;
			FlashModeDialog changeFlashModeDialog = new FlashModeDialog();
			changeFlashModeDialog.setModes(parameters.getSupportedFlashModes(), parameters.getFlashMode(), flashModes);
			changeFlashModeDialog.setListener(this);
			changeFlashModeDialog.show(getFragmentManager(), "flash_mode_dialog");
			break;
		case R.id.layout_burst_mode:
			// The saved index becomes the preselected item, and BurstModeDialog.setItems throws if
			// it falls outside burstModeValues.
			int burstModeIndex = AppPreferences.getPreferences().getInt("burst_mode_value", 0);
			BurstModeDialog changeBurstMode = new BurstModeDialog();
			changeBurstMode.setItems(burstModeIndex, burstModeValues);
			changeBurstMode.setListener(this);
			changeBurstMode.show(getFragmentManager(), "burst_mode_dialog");
			break;
		case R.id.layout_self_timer:
			int selfTimerIndex = AppPreferences.getPreferences().getInt("self_timer_value", 0);
			TimerDialog setSelfTimerModeDialog = new TimerDialog();
			setSelfTimerModeDialog.setItems(selfTimerIndex, selfTimerValues);
			setSelfTimerModeDialog.setListener(this);
			setSelfTimerModeDialog.show(getFragmentManager(), "self_timer_dialog");
			break;
		case R.id.layout_auto_filtering:
			boolean isAutoFilteringEnabled = AppPreferences.getPreferences().getBoolean("auto_filtering", false);
			AutoFilteringDialog autoFilteringDialog = new AutoFilteringDialog();
			// The saved boolean becomes index 1 or 0, matching the order of autoFilteringValues
			// that updateValueView uses.
			autoFilteringDialog.setItems(isAutoFilteringEnabled ? 1 : 0, autoFilteringValues);
			autoFilteringDialog.setListener(this);
			autoFilteringDialog.show(getFragmentManager(), "auto_filtering_dialog");
			break;
		}
	}
}
