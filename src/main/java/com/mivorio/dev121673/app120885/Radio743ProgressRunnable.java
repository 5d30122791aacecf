/*
 * Copies the audio service's playback position into the seek bar and the current time text. While
 * playback continues it reposts radio.seekUpdater each second, and it needs both the seek bar and
 * the service to do anything.
 */
package com.mivorio.dev121673.app120885;

final class Radio743ProgressRunnable
	implements Runnable
{
	Radio743ProgressRunnable(Radio743 radio) {
		this.radio = radio;
	}
	final Radio743 radio;
	
	public final void run()
	{
		if (radio.seekBar != null && radio.audioService != null)
		{
			int position = radio.audioService.getPosition();
			// A position of -1 means there is no position: the text then reads 0:00 instead of a
			// formatted time.
			if (position != -1)
			{
				radio.seekBar.setProgress(position);
				radio.setCurrentTimeText(
					TimeFormatter.format(position));
			}
			else
			{
				radio.seekBar.setProgress(position);
				radio.setCurrentTimeText("0:00");
			}
			// Once playback is no longer playing nothing is reposted, so the updates stop.
			if (radio.audioService.isPlaying())
			{
				// Update seek progress every 1 second.
				radio.seekBar.postDelayed(radio.seekUpdater, 1000);
			}
		}
	}
}
