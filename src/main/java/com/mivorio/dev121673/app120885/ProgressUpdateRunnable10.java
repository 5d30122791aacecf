/*
 * Updates Radio740's seek bar and time label from the player position. While playback continues it
 * reposts progressUpdater one second later, so polling stops on its own once the player is not
 * playing.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable10 implements Runnable {
	final Radio740 activity;
	ProgressUpdateRunnable10(final Radio740 activity) {
		this.activity = activity;
	}
	public void run() {

		if (activity.seekBar != null && activity.audioService != null) {
			final int position = activity.audioService
					.getPosition();
			// A position of -1 still goes to the seek bar, but the label shows 0:00 rather than a
			// formatted time.
			if (position != -1) {
				activity.seekBar.setProgress(position);
				activity.setCurrentTime(TimeFormatter.format(position));
			} else {
				activity.seekBar.setProgress(position);
				activity.setCurrentTime("0:00");
			}
			if (activity.audioService.isPlaying()) {
				// Reposts through the seek bar's handler on a one-second delay. With no seek bar
				// or no service, the chain ends.
				activity.seekBar.postDelayed(activity.progressUpdater,
						1000L);
			}

		}
	}
}
