/*
 * Refreshes the Radio780 seek bar and time text from the audio service's position. While the
 * service plays, it reposts the screen's progressUpdater every 1000 ms.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable5 implements Runnable
{
	ProgressUpdateRunnable5(final Radio780 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if (this.radio.seekBar != null && this.radio.audioService != null)
		{
			int progress = this.radio.audioService.getPosition();
			
			// A position of -1 is still written to the bar, but the time text shows 0:00.
			if (progress != -1)
			{
				this.radio.seekBar.setProgress(progress);
				this.radio.setCurrentTimeText(TimeFormatter.format(progress));
			}
			else
			{
				this.radio.seekBar.setProgress(progress);
				this.radio.setCurrentTimeText("0:00");
			}

			if (this.radio.audioService.isPlaying())
				this.radio.seekBar.postDelayed(this.radio.progressUpdater, 1000);
		}
	}
	
	private final Radio780 radio;
}
