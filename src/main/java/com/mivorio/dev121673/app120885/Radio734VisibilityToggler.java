/*
 * Each run shows the current-time view if optionsEnabled is set and hides it otherwise, then
 * inverts the flag, so successive runs alternate; without the view, nothing changes.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio734VisibilityToggler implements Runnable
{
	final Radio734 radio;

	Radio734VisibilityToggler( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if( this.radio.currentTimeView != null )
		{
			if( this.radio.optionsEnabled )
				this.radio.currentTimeView.setVisibility( View.VISIBLE );
			else
				this.radio.currentTimeView.setVisibility( View.INVISIBLE );

			this.radio.optionsEnabled = !this.radio.optionsEnabled;
		}
	}
}
