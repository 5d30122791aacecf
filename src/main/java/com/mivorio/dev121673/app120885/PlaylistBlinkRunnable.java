/*
 * Blinks the current-time view on each run: the autoStart flag picks visible or invisible and is
 * then flipped, so runs alternate; a null view leaves the flag unchanged.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class PlaylistBlinkRunnable implements Runnable
{
	PlaylistBlinkRunnable(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;
	
	public final void run()
	{
		if (radio.timeCurrentView != null)
		{
			if (radio.autoStart)
			{
				radio.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				radio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			// take the opposite of this value
			radio.autoStart = !radio.autoStart;
		}
	}
}
