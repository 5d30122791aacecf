/*
 * Refreshes the seek bar and current time text from the audio service's position. While the
 * service is playing, it posts activity.seekUpdater again after 1000 ms, so the refresh repeats
 * until playback stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable9 implements Runnable {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	ProgressUpdateRunnable9(Radio736 activity) {
		this.activity = activity;
	}

	public final void run() {
		if (activity.seekBar != null) {
			if (activity.audioService != null) {
				int currentPos = activity.audioService
						.getPosition();

				// A position of -1 is still passed to the seek bar, but the time text shows 0:00
				// instead of a formatted -1.
				if (currentPos != -1) {
					activity.seekBar
							.setProgress(currentPos);
					activity.setCurrentTimeText(
							TimeFormatter.format(currentPos));
				} else {
					activity.seekBar
							.setProgress(currentPos);
					activity.setCurrentTimeText(
							"0:00");
				}

				if (activity.audioService.isPlaying()) {
					activity.seekBar.postDelayed(
							activity.seekUpdater, 1000);
				}
			}
		}
	}

	private final Radio736 activity;
}
