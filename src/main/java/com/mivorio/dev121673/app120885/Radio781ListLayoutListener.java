package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.ViewTreeObserver;

/**
 * Once Radio781 has a playlist, adds the ad footer when the playlist has more than five items and
 * more than fit on the screen, then stops listening.
 */
final class Radio781ListLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	Radio781ListLayoutListener(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onGlobalLayout()
	{
		if (this.radio.playlist != null)
		{
			DisplayMetrics metrics = new DisplayMetrics();
			this.radio.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			TypedValue value = new TypedValue();
			this.radio.getTheme().resolveAttribute(android.R.attr.listPreferredItemHeight, value, true);
			int itemHeight = (int)value.getDimension(metrics);
			// A zero item height would divide by zero, so the check is skipped.
			if (itemHeight > 0)
			{
				int rows = this.radio.getListView().getMeasuredHeight() / itemHeight;
				if (this.radio.playlist.size() > 5 && this.radio.playlist.size() > rows + 1)
					this.radio.addFooter();
			}
			this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	private final Radio781 radio;
}
