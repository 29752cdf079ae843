package ru.zalritia.geoscamera.view;

/**
 * Called through PageChangeListener only while a listener is set on the pager.
 */
public interface OnPageSelectedListener {

	/**
	 * Это событие вызывается на каждое изменение позиции текущей страницы
	 * 
	 * @param index адаптера
	 */
	public abstract void onPageSelected(int index);
}
