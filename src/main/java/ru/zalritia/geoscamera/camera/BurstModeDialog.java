package ru.zalritia.geoscamera.camera;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import ru.zalritia.geoscamera.free.R;

/**
 * Диалог, в котором можно выбирать значение параметра количества фоток в серии.
 */
public class BurstModeDialog extends DialogFragment implements DialogInterface.OnClickListener {

	/**
	 * Слушатель, который оповещается о том, что пользователь выбрал новое значение параметра.
	 */
	private BurstModeSelectionListener listener;

	/** Текущий выбранный режим количества фоток в серии. */
	private String currentMode;
	
	/** Список с названиями режимов количества фоток в серии.*/
	private String[] labels;
	
	/** Индекс текущего значения параметра количества фоток в серии в списке {@link #labels}. */
	private int selectedIndex;
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Retained so the items and listener given through setItems and setListener survive
		// recreation.
		setRetainInstance(true);
	}
    
    /**
     * Устанавливает слушатель значения количества фоток в серии.
     * @param listener слушатель значения количества фоток в серии. 
     */
    public void setListener(BurstModeSelectionListener listener) {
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
        // currentValueIndex must be within items, otherwise an exception is thrown here.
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

    /**
     * @param valueIndex индекс выбранного значения, которое нужно преобразовать в количество фоток.
     * @return количество фоток в серии для элемента с индексом {@code valueIndex} из массива {@code burst_mode_values}.
     */
    public static int burstCountForIndex(int valueIndex) {
    	switch(valueIndex) {
    	case 0: return 0;
    	case 1: return 5;
    	case 2: return 10;
    	case 3: return 15;
    	case 4: return 20;
    	default: return 0;
    	}
    }
    
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String value = labels[which];
		// Reselecting the current value closes the dialog without notifying the listener.
		if(listener != null && !value.equalsIgnoreCase(currentMode)) {
			listener.onBurstModeSelected(findIndex(value, labels));
		}
		dismiss();
	}
	
}
