/*
 * Copies the audio service's position into the seek bar and current-time label. While the service
 * is playing, it schedules the next update one second later on the seek bar. So the loop ends once
 * playback stops or pauses.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistProgressUpdater2 implements java.lang.Runnable
{
	PlaylistProgressUpdater2(Radio748 context)
	{
		radio = context;
	}
	
	final Radio748 radio;
	
	public final void run()
	{
		if (radio.seekBar != null && radio.audioService != null)
		{
			int progress = radio.audioService.getPosition();
			// A position of -1 still reaches the seek bar unchanged, but the label shows 0:00.
			if (progress != -1)
			{
				radio.seekBar.setProgress(progress);
				radio.setCurrentTime(TimeFormatter.format(progress));
			}
			else
			{
				// No position available
				radio.seekBar.setProgress(progress);
				radio.setCurrentTime("0:00");
			}					
			if (radio.audioService.isPlaying())
			{
				radio.seekBar.postDelayed(radio.progressUpdater, 1000);
			}
		}
	}
}
