/*
 * On a global layout where the activity has a playlist, estimates how many list rows fit on
 * screen. It adds an ad footer when the playlist is longer than five items and longer than that
 * row count.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class Radio738LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Radio738 activity;

	Radio738LayoutListener(Radio738 radio)
	{
		this.activity = radio;
	}

	@Override
	public final void onGlobalLayout()
	{
		DisplayMetrics displayMetrics = new DisplayMetrics();
		if (this.activity.playlist != null)
		{
			this.activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
			TypedValue typedValue = new TypedValue();
			this.activity.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			int i = (int)typedValue.getDimension(displayMetrics);
			// A zero or negative row height skips the footer check, but the listener is still
			// removed.
			if (i > 0)
			{
				// Rows that fit, plus one: a 500 px list with 48 px rows gives 1 + 500 / 48 = 11,
				// so 12 or more items get the footer.
				int j = 1 + this.activity.getListView().getMeasuredHeight() / i;
				if ((this.activity.playlist.size() > 5) && (this.activity.playlist.size() > j))
					this.activity.addAdFooter();
			}
			// Removal sits inside the null check, so the listener keeps running on later layouts
			// until a playlist exists.
			this.activity.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}
}
