/*
 * Seeks the audio service and updates the time text only for user drags. Progress set from code,
 * as the progress task does, has fromUser false and so does not trigger a seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio738SeekListener implements SeekBar.OnSeekBarChangeListener
{
	Radio738SeekListener(Radio738 radio)
	{
		this.radio = radio;
	}

	@Override public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if(fromUser && radio.audioService != null)
		{
			radio.audioService.seekTo(progress);
			radio.setCurrentTime(TimeFormatter.format(progress));
		}		
	}

	@Override public final void onStartTrackingTouch(SeekBar seekBar){}
	
	@Override public final void onStopTrackingTouch(SeekBar seekBar){}
	
	private final Radio738 radio;
}
