/*
 * Each run applies the state held in blinkVisible to the current-time view, visible (0) or
 * invisible (4), then flips the flag; it does nothing while the view is null.
 */
package com.mivorio.dev121673.app120885;

final class Radio739BlinkRunnable implements Runnable
{
	final Radio739 radio;

	Radio739BlinkRunnable( final Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if ( this.radio.currentTimeView != null )
		{
			if ( this.radio.blinkVisible )
			{
				this.radio.currentTimeView.setVisibility( 0 );
			}
			else
			{
				this.radio.currentTimeView.setVisibility( 4 );
			}
			this.radio.blinkVisible = ( !this.radio.blinkVisible );
		}
	}
}
