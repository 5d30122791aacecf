/*
 * Seeks the audio service when the user drags the seek bar and updates the time label at once;
 * touch start and stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio735SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
	final Radio735 radio;

	Radio735SeekBarListener( final Radio735 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void onStopTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public final void onStartTrackingTouch( SeekBar seekBar )
	{
	}

	@Override
	public final void onProgressChanged( final SeekBar seekBar, int progress, final boolean fromUser )
	{
		// setProgress calls from the progress updater report fromUser false, so they never seek.
		if( fromUser && ( this.radio.audioService != null ) )
		{
			this.radio.audioService.seekTo( progress );
			this.radio.setCurrentTime( TimeFormatter.format( progress ) );
		}
	}
}
