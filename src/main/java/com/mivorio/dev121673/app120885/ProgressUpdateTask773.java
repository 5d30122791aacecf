/*
 * Radio773 version of the once-per-second progress loop. A position of -1 still reaches the seek
 * bar but shows as 0:00, and reposting stops once the service is not playing.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateTask773 implements Runnable {

	final Radio773 radio;

	ProgressUpdateTask773(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {

		if (radio.seekBar != null && radio.audioService != null) {
			final int position = radio.audioService.getPosition();

			if (position != -1) {
				radio.seekBar.setProgress(position);

				radio.setCurrentTimeText(Radio773.formatTime(position));
			} else {

				radio.seekBar.setProgress(position);

				radio.setCurrentTimeText("0:00");
			}

			if (radio.audioService.isPlaying()) {
				radio.seekBar.postDelayed(radio.progressRunnable, 1000);
			}
		}
	}
}
