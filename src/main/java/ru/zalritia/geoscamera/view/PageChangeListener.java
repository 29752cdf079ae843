package ru.zalritia.geoscamera.view;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

import android.support.v4.view.ViewPager;
import android.util.Log;

class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	final ImageViewTouchViewPager pager; //пейджер, которому принадлежит этот слушатель
	
	PageChangeListener(final ImageViewTouchViewPager pager) {
		this.pager = pager;
	}
	
	//передаём позицию выбранной страницы слушателю пейджера, если он установлен
	@Override
	public void onPageSelected(int position) {
		if (pager.pageSelectedListener != null) {
			pager.pageSelectedListener.onPageSelected(position);
		}
	}
	
	//изменение состояния листания; обрабатывается только состояние 2 (SCROLL_STATE_SETTLING)
	@Override
	public void onPageScrollStateChanged(final int state) {
		
		switch (state) {
		
			case ViewPager.SCROLL_STATE_SETTLING:

				// Acts only when the settled page differs from the last recorded one. Settling
				// back on the same page does nothing.
				if (this.pager.lastPage != this.pager.getCurrentItem()) {										

					try {
						//вью текущей страницы ищется по тегу "image#<позиция>"
						ImageViewTouch image = (ImageViewTouch) this.pager.findViewWithTag("image#" + this.pager.getCurrentItem());
						// With no tagged view, lastPage is still updated below.
						if (image != null) {
							image.zoomTo(1.f, 300);
						}
						// This is skipped on ClassCastException, so the next settle on this page
						// tries again.
						this.pager.lastPage = this.pager.getCurrentItem(); //запоминаем текущую страницу
					} catch (ClassCastException e) {
						Log.e("ImageViewTouchViewPager", "This view pager should have only ImageViewTouch as a children.", e);
					}
				}

			
			
			// All other scroll states are ignored.
			break;			
		}
	}
}
