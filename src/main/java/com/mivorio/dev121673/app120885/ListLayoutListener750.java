/*
 * Adds a footer ad once the list's laid-out height shows the playlist cannot fit on screen.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

final class ListLayoutListener750 
implements ViewTreeObserver.OnGlobalLayoutListener
{	
	final Radio750 radio;
	
	ListLayoutListener750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void onGlobalLayout()
	{
		TypedValue value = null;
		DisplayMetrics metrics = new DisplayMetrics();
		
		if (radio.playlist != null)
		{
			radio.getWindowManager().
				getDefaultDisplay().getMetrics(metrics);
			value = new TypedValue();
			radio.getTheme().resolveAttribute(
				android.R.attr.listPreferredItemHeight, value, true);
			int pixels = (int) value.getDimension(metrics);
			if (pixels > 0)
			{
				// Rows are list height divided by preferred item height; with 8 rows, 10 items
				// (over 5 and over 9) add the ad, while 9 do not.
				int rows = radio.getListView().getMeasuredHeight() / pixels;
				if (radio.playlist.size() > 5 &&
					radio.playlist.size() > (rows + 1))
					radio.addFooterAd();
			}
			
			// Removal happens only once a playlist exists.
			radio.getListView().getViewTreeObserver().
				removeGlobalOnLayoutListener(this);
		}
	}
}
