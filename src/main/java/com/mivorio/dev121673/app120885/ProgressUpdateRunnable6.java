/*
 * Copies the audio service's playback position to the seek bar and the current-time text, then
 * reposts itself every second while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable6 implements Runnable {
	ProgressUpdateRunnable6(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void run() {
		if (activity.seekBar != null && activity.audioService != null) {
			int pos = activity.audioService.getPosition();
			// A position of -1 is passed to the bar unchanged but shown as 0:00.
			if (pos != -1) {
				activity.seekBar.setProgress(pos);
				Radio728.setCurrentTimeText(activity, TimeFormatter.format(pos));
			} else {
				activity.seekBar.setProgress(pos);
				Radio728.setCurrentTimeText(activity, "0:00");
			}
			// Reposts activity.seekUpdateRunnable, so updates stop once the service is not
			// playing.
			if (activity.audioService.isPlaying()) activity.seekBar.postDelayed(activity.seekUpdateRunnable, 1000L);
		}
	}
}
