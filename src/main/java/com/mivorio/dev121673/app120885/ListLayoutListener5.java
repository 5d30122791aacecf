/*
 * One-shot layout listener that decides whether the Radio780 list is long enough to need a
 * scroll-to-top control. It estimates the number of visible rows from the theme's preferred list
 * item height.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener5 implements ViewTreeObserver.OnGlobalLayoutListener
{
	ListLayoutListener5(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		
		if (this.radio.playlist != null)
		{
			this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			TypedValue tv = new TypedValue();
			this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, tv, true);
			int actionBarHeight = (int)tv.getDimension(metrics);
			
			if (actionBarHeight > 0)
			{
				int listHeight = this.radio.getListView().getMeasuredHeight();
				// Example: a 960-pixel list with 96-pixel rows fits 10 rows, so a 12-item playlist
				// shows the control and an 11-item one does not.
				int itemCount = listHeight / actionBarHeight;
				
				if (this.radio.playlist.size() > 5 && this.radio.playlist.size() > itemCount + 1)
					this.radio.showScrollToTop();
			}

			// The listener removes itself only once a playlist exists, so layouts that run before
			// the playlist loads keep it registered.
			this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
	
	private final Radio780 radio;
}
