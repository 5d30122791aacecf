package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

/**
 * Seeks the audio service to the new progress and updates the time label, but only for changes the
 * user makes.
 */
final class PlaylistSeekBarListener2 implements SeekBar.OnSeekBarChangeListener
{
	PlaylistSeekBarListener2(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// setProgress calls from code arrive with fromUser false, so the progress updater's own
		// updates never trigger a seek.
		if (fromUser)
		{
			if (radio.audioService != null)
			{
				radio.audioService.seekTo(progress);
				radio.setCurrentTime(TimeFormatter.format(progress));
			}
		}
	}

	/**
	 * Touch start and stop need no handling.
	 */
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
}
