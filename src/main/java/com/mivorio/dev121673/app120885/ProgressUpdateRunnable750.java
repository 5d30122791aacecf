/*
 * Sets the progress bar and time label from the service position, then reposts
 * radio.progressUpdater after 1000 ms only while the service is playing, so the ticker stops with
 * playback.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable750 implements Runnable
{
	final Radio750 radio;
	
	ProgressUpdateRunnable750(Radio750 rad)
	{
		radio = rad;
	}
	
	public void run()
	{
		if (radio.progressBar != null &&
			radio.audioService != null)
		{
			int duration = radio.audioService.getPosition();
			
			// A position of -1 still goes to the bar unchanged, but the label shows 0:00.
			if (duration != -1)
			{
				radio.progressBar.setProgress(duration);
				radio.setCurrentTime(
					TimeFormatter.format(duration));
			}
			else
			{
				radio.progressBar.setProgress(duration);
				radio.setCurrentTime("0:00");
			}
			
			if (radio.audioService.isPlaying() == true)
			{
				radio.progressBar.postDelayed(
					radio.progressUpdater, 1000);
			}
		}
	}
}
