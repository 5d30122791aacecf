/*
 * Copies the audio service position into the Radio733 seek bar and time label, showing 0:00 when
 * the position is -1. While the service is playing it posts radio.seekUpdater on the seek bar
 * after 1000 ms, so once playback stops no further update is scheduled from here.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable8 implements Runnable {
    final Radio733 radio;

    ProgressUpdateRunnable8(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void run() {
        if (radio.seekBar != null && radio.audioService != null) {
            final int position = radio.audioService.getPosition();

            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime(TimeFormatter.format(position));

            } else {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime("0:00");
            }

            if (radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.seekUpdater, 1000L);
        }
    }
}
