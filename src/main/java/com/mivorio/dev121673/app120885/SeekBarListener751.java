/*
 * Only changes made by the user seek the audio service and update the time label; programmatic
 * setProgress calls are ignored, and touch start and stop do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener751
implements SeekBar.OnSeekBarChangeListener
{
	final Radio751 radio;
	
	SeekBarListener751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public void onStopTrackingTouch(SeekBar seekBar)
	{
	}

	public void onProgressChanged(
		SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser == true && 
			radio.audioService != null)
		{
			radio.audioService.seekTo(progress);
			radio.setCurrentTime(
				TimeFormatter.format(progress));
		}
	}
}
