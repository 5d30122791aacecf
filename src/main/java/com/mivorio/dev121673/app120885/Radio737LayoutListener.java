/*
 * One-shot layout listener that estimates how many rows fit in the list and calls
 * onPlaylistOverflow when the playlist is longer.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio737LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	Radio737LayoutListener(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		if(radio.playlist != null)
		{
			radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			TypedValue typedValue = new TypedValue();
			radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			int listItemSize = (int)typedValue.getDimension(metrics);
			// Rows are measured with the theme's preferred item height. For example, a 480 px list
			// with 48 px rows fits 10, so 12 items (more than 5 and more than 11) trigger
			// overflow.
			if(listItemSize > 0)
			{
				int visibleItems = radio.getListView().getMeasuredHeight() / listItemSize;
				if(radio.playlist.size() > 5 && radio.playlist.size() > visibleItems + 1)
				{
					radio.onPlaylistOverflow();
				}
			}
			// The listener is removed only once a playlist exists, so layouts before that run the
			// check again.
			radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
	
	private final Radio737 radio;
}
