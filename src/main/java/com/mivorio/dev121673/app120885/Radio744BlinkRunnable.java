/*
 * Each run shows or hides timeCurrentView according to trackInfoLoaded and then flips that flag,
 * so repeated runs make the view blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio744BlinkRunnable
	implements Runnable
{
	Radio744BlinkRunnable(Radio744 radio) {
		this.radio = radio;
	}
	final Radio744 radio;
	
	public final void run()
	{
		if (radio.timeCurrentView != null)
		{
			if (radio.trackInfoLoaded)
			{
				radio.timeCurrentView.setVisibility(View.VISIBLE);
			}
			else
			{
				radio.timeCurrentView.setVisibility(View.INVISIBLE);
			}
			radio.trackInfoLoaded = !radio.trackInfoLoaded;
		}
	}
}
