/*
 * Runs after a layout pass of the list view. Once a playlist exists, it works out how many rows of
 * the theme's preferred item height fit in the list. It asks the activity to expand the playlist
 * when the playlist has more than five items and more than one item beyond that row count. It then
 * unregisters itself, so the check runs once.
 */
package com.mivorio.dev121673.app120885;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class PlaylistListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	PlaylistListHeightListener(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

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
			// An unresolved or zero height would divide by zero below, so the row check is
			// skipped.
			if (itemHeight > 0)
			{
				// Calculate rows to fill with a 5 row or more list
				int rowCount = radio.getListView().getMeasuredHeight() / itemHeight;
				// Example: a 600 px list with 60 px rows gives rowCount 10, so 12 or more items
				// trigger expansion.
				if (radio.playlist.size() > 5 && radio.playlist.size() > (rowCount + 1))
				{
					Radio748.expandPlaylistIfShort(radio);
				}
			}
			// Removal happens only inside the playlist check, so with no playlist the listener
			// stays and tries again on the next layout.
			ViewTreeObserver vto = radio.getListView().getViewTreeObserver();
			vto.removeGlobalOnLayoutListener(this);
		}
	}
}
