package ru.zalritia.geoscamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.free.R;

/**
 * Диалог, в котором можно выбирать значение параметра автоматической фильтрации изображения.
 */
public class AutoFilteringDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Слушатель, который оповещается о том, что пользователь выбрал новое значение параметра.
	 */
	private AutoFilteringSelectionListener listener;

	/** Текущий выбранный режим автофильтрации изображения. */
	private String currentMode;
	
	/** Список с названиями режимов автофильтрации изображения.*/
	private String[] labels;
	
	/** Индекс текущего значения параметра автофильтрации изображения в списке {@link #labels}. */
	private int selectedIndex;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog instance is kept across configuration changes so the labels, selection and
		// listener set before showing survive.
		setRetainInstance(true);
	}
    
    /**
     * Устанавливает слушатель значения автофильтрации изображения.
     * @param listener слушатель значения автофильтрации изображения. 
     */
    public void setListener(AutoFilteringSelectionListener listener) {
		this.listener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Geos_Alert);
		builder.setSingleChoiceItems(labels, selectedIndex, this);
		return builder.create();
	}
	
    /**
     * Устанавливает список значений, из которых можно будет выбирать, а также текущее выбранное значение.
     * @param currentValueIndex текущее значение параметра.
     * @param items список значений параметра для диалога.
     */
    public void setItems(int currentValueIndex, String[] items) {
    	labels = items;
        selectedIndex = currentValueIndex;
        // currentValueIndex must be a valid index into items, otherwise this throws before the dialog
        // is shown.
        currentMode = items[currentValueIndex];
    }
    
    /**
     * @return индекс элемента {@code value} в массиве {@code items} или длина массива, если элемент не найден.
     */
    public static int findIndex(String value, String[] items) {
    	for(int i = 0, size = items.length; i < size; ++i) {
    		if(items[i].equals(value)) {
    			return i;
    		}
    	}
    	return items.length;
    }

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = labels[which];
		// Picking the already selected label only closes the dialog; the comparison ignores case
		// while findIndex does not.
		if(listener != null && !value.equalsIgnoreCase(currentMode)) {
			listener.onAutoFilteringSelected(findIndex(value, labels));
		}
		dismiss();
	}
	
}
