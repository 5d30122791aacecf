/*
 * Sets the seek bar and time label from the service position once. While the service is playing it
 * posts the activity's progressRunnable to run again one second later, so the loop ends by itself
 * on pause or stop.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdater5 implements Runnable {
    private final Radio729 radio;

    ProgressUpdater5(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.seekBar != null) {
            if (radio.audioService != null) {
                int position = radio.audioService.getPosition();
                if (position != -1) {
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTime(TimeFormatter.format(position));
                } else {
                    // A position of -1 still goes to the bar unchanged; only the label falls back
                    // to 0:00.
                    radio.seekBar.setProgress(position);
                    radio.setCurrentTime("0:00");
                }
                if (radio.audioService.isPlaying()) {
                    radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
                }
            }
        }
    }
}
