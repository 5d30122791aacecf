/*
 * Each run flips the current-time view between visible and invisible using the shared blinkOn
 * flag, and does nothing while that view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable751 implements Runnable
{
	final Radio751 radio;
	
	BlinkRunnable751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void run()
	{	
		if (radio.currentTimeView != null)
		{
			if (radio.blinkOn)
				radio.currentTimeView.setVisibility(View.VISIBLE);
			else
				radio.currentTimeView.setVisibility(View.INVISIBLE);
			
			radio.blinkOn = !radio.blinkOn;
		}
	}
}
