/*
 * Only user-made seek bar changes seek the Radio780 audio service and update the time text. Calls
 * to setProgress from code and changes made with no service are ignored, and touch start and stop
 * do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarChangeListener4 implements SeekBar.OnSeekBarChangeListener
{
	SeekBarChangeListener4(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		if (fromUser && this.radio.audioService != null)
		{
			this.radio.audioService.seekTo(progress);
			this.radio.setCurrentTimeText(TimeFormatter.format(progress));
		}
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar)
	{
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar)
	{
	}
	
	private final Radio780 radio;
}
