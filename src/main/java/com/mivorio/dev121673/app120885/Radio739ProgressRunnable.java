/*
 * Copies the audio service's position to the seek bar and the current-time label, and repeats
 * every second while playing.
 */
package com.mivorio.dev121673.app120885;

final class Radio739ProgressRunnable
implements Runnable
{
	final Radio739 radio;

	Radio739ProgressRunnable( Radio739 radio )
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if ( ( this.radio.seekBar != null ) && ( this.radio.audioService != null ) )
		{
			int i = this.radio.audioService.getPosition();
			// A position of -1 still goes to the seek bar, but the label shows 0:00.
			if ( i != -1 )
			{
				this.radio.seekBar.setProgress( i );
				this.radio.setCurrentTime( TimeFormatter.format( i ) );
			}
			else
			{
				this.radio.seekBar.setProgress( i );
				this.radio.setCurrentTime( "0:00" );
			}
			if ( this.radio.audioService.isPlaying() )
			{
				// Reposts whatever the progressRunnable field holds; once playback stops, or
				// either the bar or the service is null, no repost happens and updates end.
				this.radio.seekBar.postDelayed( this.radio.progressRunnable, 1000L );
			}
		}
	}
}
