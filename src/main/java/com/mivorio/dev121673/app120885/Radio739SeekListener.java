/*
 * Seeks the audio service and updates the time label only for user drags; setProgress calls from
 * code arrive with fromUser false and are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio739SeekListener
implements SeekBar.OnSeekBarChangeListener
{
	final Radio739 radio;

	Radio739SeekListener( Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onProgressChanged( final SeekBar seekBar, final int progress, final boolean fromUser )
	{
		if ( ( fromUser ) && ( this.radio.audioService != null ) )
		{
			this.radio.audioService.seekTo( progress );
			this.radio.setCurrentTime( TimeFormatter.format( progress ) );
		}
	}

	/**
	 * Touch start and stop need no handling.
	 */
	@Override
	public final void onStartTrackingTouch( final SeekBar seekBar )
	{
	}

	@Override
	public final void onStopTrackingTouch( final SeekBar seekBar )
	{
	}
}
