package ru.zalritia.geoscamera.view;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ImageViewTouchViewPager extends ViewPager {
	
	//Слушатель выбора страницы, устанавливается снаружи
	OnPageSelectedListener pageSelectedListener;
	
	public ImageViewTouchViewPager(final Context context) {
		super(context);
		this.init();
	}

	public ImageViewTouchViewPager(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.init();
	}
	
	/**
	 * Package-visible so that PageChangeListener can update it once a page settles.
	 */
	int lastPage;
	
	//запоминаем текущую страницу и подписываемся на смену страниц
	private void init() {
		this.lastPage = this.getCurrentItem();
		// ViewPager holds only one such listener. A later setOnPageChangeListener call replaces
		// this one and stops page tracking.
		this.setOnPageChangeListener(new PageChangeListener(this));
	}

	
	//для дочерних вью типа ImageViewTouch решение о прокрутке принимает сама вью
	@Override
	protected boolean canScroll(final View v, final boolean checkV, final int dx, final int x, final int y) {
		if (v instanceof ImageViewTouch) {
			return ((ImageViewTouch) v).canScroll(dx);
		} else {
			return super.canScroll(v, checkV, dx, x, y);
		}
	}

	//устанавливаем слушатель выбора страницы
	public void setOnPageSelectedListener(OnPageSelectedListener listener) {
	    // Only one listener is kept. A later call replaces it, and null turns notifications off.
	    pageSelectedListener = listener;
	  }
}
