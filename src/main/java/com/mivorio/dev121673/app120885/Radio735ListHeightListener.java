/*
 * When a playlist is present, works out how many rows of the theme's preferred item height fit in
 * the laid-out list view, and has the radio resize the list if the playlist overflows it.
 */
package com.mivorio.dev121673.app120885;

import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.ViewTreeObserver;

final class Radio735ListHeightListener implements ViewTreeObserver.OnGlobalLayoutListener
{
	final Radio735 radio;

	Radio735ListHeightListener( final Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onGlobalLayout()
	{
		final DisplayMetrics outMetrics = new DisplayMetrics();

		if( this.radio.playlist != null )
		{
			final Display display = this.radio.getWindowManager().getDefaultDisplay();
			display.getMetrics( outMetrics );

			final TypedValue value = new TypedValue();
			this.radio.getTheme().resolveAttribute( android.R.attr.listPreferredItemHeight, value, true );

			int itemHeight = ( int )value.getDimension( outMetrics );

			if( itemHeight > 0 )
			{
				final int availableCount = this.radio.getListView().getMeasuredHeight() / itemHeight;

				// Example: a 500 px list with 48 px rows fits 10, so resizing needs 12 or more
				// items.
				if( ( this.radio.playlist.size() > 5 ) && ( this.radio.playlist.size() > ( availableCount + 1 ) ) )
					this.radio.resizeList();
			}

			// Only removed once a playlist exists; until then, each layout calls this again.
			this.radio.getListView().getViewTreeObserver().removeGlobalOnLayoutListener( this );
		}
	}
}
