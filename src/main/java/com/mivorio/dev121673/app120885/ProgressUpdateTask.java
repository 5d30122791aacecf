/*
 * Updates the Radio772 seek bar and time text from the service position. While the service is
 * playing, it reposts the shared progressRunnable after 1000 ms, so the loop ends once playback
 * stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateTask implements Runnable {

	final Radio772 radio;

	ProgressUpdateTask(Radio772 radio) {
		this.radio = radio;
	}

	@Override
	public final void run() {

		if (radio.seekBar != null && radio.audioService != null) {
			final int position = radio.audioService.getPosition();

			if (position != -1) {
				radio.seekBar.setProgress(position);

				radio.setCurrentTimeText(TimeFormatter.format(position));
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
