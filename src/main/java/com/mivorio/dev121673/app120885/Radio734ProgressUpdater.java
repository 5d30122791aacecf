/*
 * Copies the audio service position to the seek bar and time text, and reposts the radio's
 * progressUpdater every second only while playing.
 */
package com.mivorio.dev121673.app120885;

final class Radio734ProgressUpdater implements Runnable
{
	final Radio734 radio;

	Radio734ProgressUpdater( final Radio734 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if( this.radio.seekBar != null && this.radio.audioService != null )
		{
			final int pos = this.radio.audioService.getPosition();

			if( pos != -1 )
			{
				this.radio.seekBar.setProgress( pos );
				this.radio.setCurrentTimeText( TimeFormatter.format( pos ) );
			}
			else
			{
				// A position of -1 still goes to the seek bar, with 0:00 shown.
				this.radio.seekBar.setProgress( pos );
				this.radio.setCurrentTimeText( "0:00" );
			}

			if( this.radio.audioService.isPlaying() )
				this.radio.seekBar.postDelayed( this.radio.progressUpdater, 1000 );
		}
	}
}
