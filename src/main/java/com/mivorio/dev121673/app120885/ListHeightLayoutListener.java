package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Runs after layout so the list has a measured height; without a playlist it stays registered and
 * retries on the next layout.
 */
final class ListHeightLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	
	final Radio764 radio;
	
	ListHeightLayoutListener(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout() {
		// get screen dimensions
		final DisplayMetrics displayMetrics = new DisplayMetrics();

		if(radio.playlist != null) {
			radio.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

			// get preferred list item height
			final TypedValue typedValue = new TypedValue();
			radio.getTheme().resolveAttribute(
					android.R.attr.listPreferredItemHeight, typedValue, true);
			final int listPreferredItemHeight = (int) typedValue
					.getDimension(displayMetrics);

			// calculate playlist height
			if(listPreferredItemHeight > 0) {
				// Rows that fit, e.g. 800 / 96 = 8; header and footer then need over 5 items and
				// over 9.
				int n = radio.getListView().getMeasuredHeight() / listPreferredItemHeight;
	
				// show header and footer if the list holds more items than fit on screen
				if (radio.playlist.size() > 5
						&& radio.playlist.size() > n + 1) {
					radio.addFooterView();
				}
			}

			// remove this listener
			radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
