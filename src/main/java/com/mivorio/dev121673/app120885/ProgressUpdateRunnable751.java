/*
 * Sets the seek bar and time label from the service position, then reposts radio.seekRunnable
 * after 1000 ms only while the service is playing, so the ticker stops with playback.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable751 implements Runnable
{
	final Radio751 radio;
	
	ProgressUpdateRunnable751(Radio751 rad)
	{
		radio = rad;
	}
	
	public void run()
	{
		if (radio.seekBar != null &&
			radio.audioService != null)
		{
			int duration = radio.audioService.getPosition();
			
			// A position of -1 still goes to the bar unchanged, but the label shows 0:00.
			if (duration != -1)
			{
				radio.seekBar.setProgress(duration);
				radio.setCurrentTime(
					TimeFormatter.format(duration));
			}
			else
			{
				radio.seekBar.setProgress(duration);
				radio.setCurrentTime("0:00");
			}
			
			if (radio.audioService.isPlaying() == true)
				radio.seekBar.postDelayed(radio.seekRunnable, 1000);
		}
	}
}
