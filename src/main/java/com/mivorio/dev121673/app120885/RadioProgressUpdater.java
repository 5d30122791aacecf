/*
 * Copies the audio service's position into the seek bar and current-time text. While playing, it
 * posts the next update one second later on the seek bar. So updates stop once the service is no
 * longer playing.
 */
package com.mivorio.dev121673.app120885;

final class RadioProgressUpdater implements java.lang.Runnable
{
	RadioProgressUpdater(Radio747 context)
	{
		radio = context;
	}
	
	final Radio747 radio;
	
	public final void run()
	{
		if (radio.seekBar != null && radio.audioService != null)
		{
			int progress = radio.audioService.getPosition();
			// A position of -1 still reaches the seek bar unchanged, while the text reads 0:00.
			if (progress != -1)
			{
				radio.seekBar.setProgress(progress);
				radio.setCurrentTimeText(TimeFormatter.format(progress));
			}
			else
			{
				// No position available
				radio.seekBar.setProgress(progress);
				radio.setCurrentTimeText("0:00");
			}					
			if (radio.audioService.isPlaying())
			{
				radio.seekBar.postDelayed(radio.progressRunnable, 1000);
			}
		}
	}
}
