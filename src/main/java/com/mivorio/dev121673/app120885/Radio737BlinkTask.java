/*
 * Toggles the current-time view on each run: visible when radio.unusedFlag is true, visibility 4
 * when false, then flips the flag, so repeated runs make it blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio737BlinkTask implements Runnable
{
	Radio737BlinkTask(Radio737 radio)
	{
		this.radio = radio;
	}
	
	@Override public final void run()
	{
		if(radio.currentTimeView != null)
		{
			if(radio.unusedFlag){
				radio.currentTimeView.setVisibility(View.VISIBLE);
			}else{
				radio.currentTimeView.setVisibility(4);
			}
			radio.unusedFlag = (radio.unusedFlag) ? false : true;
		}		
	}
	
	private final Radio737 radio;
}
