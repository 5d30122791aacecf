/*
 * On a global layout where the activity has a playlist, estimates the visible row count and
 * scrolls to the current item when the playlist has more than five items and more rows than fit.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio739LayoutListener
implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Radio739 radio;

	Radio739LayoutListener( Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onGlobalLayout()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (this.radio.playlist != null)
		{
			this.radio.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			TypedValue typedValue = new TypedValue();
			this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			int i = (int)typedValue.getDimension(displayMetrics);
			// A zero or negative row height skips the scroll, but the listener is still removed.
			if (i > 0)
			{
				// With a 480 px list and 48 px rows, 1 + 480 / 48 = 11, so 12 or more items
				// trigger the scroll.
				int j = 1 + this.radio.getListView().getMeasuredHeight() / i;
				if ((this.radio.playlist.size() > 5) && (this.radio.playlist.size() > j))
					Radio739.scrollToCurrent(this.radio);
			}
			// Removal sits inside the null check, so the listener runs again on each layout until
			// a playlist exists.
			this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
