/*
 * Runs after a layout pass of the list view. Once a playlist exists, it counts how many rows of
 * the theme's preferred item height fit. It adds a list footer when the playlist has more than
 * five items and more than one item beyond that row count. It then unregisters itself, so the
 * check happens once.
 */
package com.mivorio.dev121673.app120885;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class RadioListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	RadioListHeightListener(Radio747 context)
	{
		radio = context;
	}
	
	final Radio747 radio;

	public final void onGlobalLayout()
	{
		DisplayMetrics metrics = new DisplayMetrics();
		if (radio.playlist != null)
		{
			radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			
			// Get one view row height
			TypedValue typedValue = new TypedValue();
			Resources.Theme theme = radio.getTheme();
			theme.resolveAttribute(android.R.attr.listPreferredItemHeight, typedValue, true);
			int itemHeight = (int)typedValue.getDimension(metrics);
			// Skipping a zero or unresolved height avoids dividing by zero below.
			if (itemHeight > 0)
			{
				// Calculate rows to fill with a 5 row or more list
				int rowCount = radio.getListView().getMeasuredHeight() / itemHeight;
				// Example: an 800 px list with 80 px rows gives rowCount 10, so 12 or more items
				// add the footer.
				if (radio.playlist.size() > 5 && radio.playlist.size() > (rowCount + 1))
				{
					radio.addListFooter();
				}
			}
			// Removal happens only when a playlist exists; otherwise the next layout retries.
			ViewTreeObserver vto = radio.getListView().getViewTreeObserver();
			vto.removeGlobalOnLayoutListener(this);
		}
	}
}
