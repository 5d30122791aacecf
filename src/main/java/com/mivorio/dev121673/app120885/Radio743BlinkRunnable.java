/*
 * Each run shows or hides the current time text according to blinkOn and then flips the flag, so
 * repeated runs make the text blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio743BlinkRunnable
	implements Runnable
{
	Radio743BlinkRunnable(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void run()
	{
		if (radio.currentTimeText != null)
		{
			if (radio.blinkOn)
			{
				radio.currentTimeText.setVisibility(View.VISIBLE);
			}
			else
			{
				radio.currentTimeText.setVisibility(View.INVISIBLE);
			}
			// After the flip, blinkOn holds the visibility that the next run will apply.
			radio.blinkOn = !radio.blinkOn;
		}
	}
}
