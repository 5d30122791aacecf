/*
 * Updates the seek bar and current-time text from the audio service's position and reposts itself
 * while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable implements Runnable {
	
	final Radio764 radio;

	ProgressUpdateRunnable(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {
		if(radio.seekBar != null && radio.audioService != null) {
			final int t = radio.audioService.getPosition();
			// A position of -1 shows "0:00" instead of a formatted time, but that value is still
			// handed to setProgress.
			if(t != -1) {
				radio.seekBar.setProgress(t);
				radio.setCurrentTime(TimeFormatter.format(t));
			} else {
				radio.seekBar.setProgress(t);
				radio.setCurrentTime("0:00");
			}
			// Reposts progressRunnable after 1000 ms only while playing; otherwise updates stop.
			if(radio.audioService.isPlaying())
				radio.seekBar.postDelayed(radio.progressRunnable, 1000); 
		}
	}
}
