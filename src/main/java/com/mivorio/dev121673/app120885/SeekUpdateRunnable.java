package com.mivorio.dev121673.app120885;

/**
 * Radio781's progress update: moves the seek bar to the playback position and shows it as the
 * current time (0:00 for -1, no position), then runs again a second later while playing.
 */
final class SeekUpdateRunnable implements Runnable
{
	SeekUpdateRunnable(final Radio781 radio)
	{
		this.radio = radio;
	}

	@Override
	public final void run()
	{
		if (this.radio.seekBar != null && this.radio.audioService != null)
		{
			int position = this.radio.audioService.getPosition();
			this.radio.seekBar.setProgress(position);
			this.radio.setCurrentTime(position != -1 ? TimeFormatter.format(position) : "0:00");
			if (this.radio.audioService.isPlaying())
				this.radio.seekBar.postDelayed(this.radio.seekUpdateTask, 1000);
		}
	}

	private final Radio781 radio;
}
