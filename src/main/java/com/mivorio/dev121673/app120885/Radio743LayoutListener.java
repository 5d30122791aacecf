package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio743LayoutListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{
	Radio743LayoutListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;

	// removeGlobalOnLayoutListener is deprecated on newer APIs.
	@SuppressWarnings("deprecation")
	public final void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
    	// Until the playlist exists, the listener stays registered and checks again on the next
    	// layout.
    	if (radio.playlist != null)
    	{
			radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		    TypedValue typedValue = new TypedValue();
			radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			// Row height in pixels from the theme. A value of 0 or less skips the check but still
			// removes the listener.
			int pixels = (int)typedValue.getDimension(metrics);
			int itemsPerScreen;
			
			if (pixels > 0)
			{
				int listHeight = radio.getListView().getMeasuredHeight();
				// Example: a 480 px list with 48 px rows fits 10 rows, so the popup needs at least
				// 12 items.
				itemsPerScreen = listHeight / pixels;
				if (radio.playlist.size() > 5 && radio.playlist.size() > itemsPerScreen + 1)
				{
						// A playlist length of at least 6 and a length larger than
						// the currently visible list size qualifies for the ad
						// footer.
						radio.addAdFooterView();
				}
			}
			
			// The check is only needed once.
			radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
    	}
	}
}
