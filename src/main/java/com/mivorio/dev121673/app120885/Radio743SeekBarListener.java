/*
 * Seeks the audio service to the position the user drags the seek bar to and shows that time;
 * touch start and stop do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio743SeekBarListener
	implements SeekBar.OnSeekBarChangeListener
{
	Radio743SeekBarListener(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}
	
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
    	// Progress set from code arrives with fromUser false and is skipped, so it never causes a
    	// seek; nothing happens without a bound service.
    	if (fromUser && radio.audioService != null)
    	{
    		radio.audioService.seekTo(progress);
    		radio.setCurrentTimeText(TimeFormatter.format(progress));
    	}
    }
}
