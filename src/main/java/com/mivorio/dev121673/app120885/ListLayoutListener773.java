/*
 * One-shot layout listener that scrolls the Radio773 list to the current item once it is measured,
 * if the playlist holds more items than fit on screen.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener773 implements ViewTreeObserver.OnGlobalLayoutListener {

	final Radio773 radio;

	ListLayoutListener773(Radio773 radio) {
		this.radio = radio;
	}

	@SuppressWarnings("deprecation")
	@Override
	public final void onGlobalLayout() {
		final DisplayMetrics dm = new DisplayMetrics();

		if (radio.playlist != null) {
			radio.getWindowManager().getDefaultDisplay().getMetrics(dm);

			final TypedValue tv = new TypedValue();
			radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv,
					true);
			final int pixels = (int) tv.getDimension(dm);
			if (pixels > 0) {
				final int visible = radio.getListView().getMeasuredHeight() / pixels;
				if (radio.playlist.size() > 5 && radio.playlist.size() > visible + 1) {
					radio.scrollToCurrentItem();
				}
			}

			// The listener removes itself only when a playlist exists, so with a null playlist it
			// stays registered and retries on the next layout pass.
			radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
