/*
 * Toggles the current-time view on each run using radio.trackInfoLoaded: visible when true,
 * visibility 4 when false, then inverts the flag so repeated runs make it blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio738BlinkTask implements Runnable
{
	Radio738BlinkTask(Radio738 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void run()
	{
		if(radio.currentTimeView != null)
		{
			if(radio.trackInfoLoaded){
				radio.currentTimeView.setVisibility(View.VISIBLE);
			}else{
				radio.currentTimeView.setVisibility(4);
			}
			radio.trackInfoLoaded = (radio.trackInfoLoaded) ? false : true;
		}		
	}
	
	private final Radio738 radio;
}
