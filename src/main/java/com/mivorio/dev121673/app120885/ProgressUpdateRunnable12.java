package com.mivorio.dev121673.app120885;

/** Implement the Android Runnable interface. */
final class ProgressUpdateRunnable12 implements Runnable {
    /** The activity that owns this runnable */
    final Radio749 radio;

    /** Create a UI runnable for the given activity */
    ProgressUpdateRunnable12(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if ((radio.seekBar != null) && (radio.audioService != null)) {
            int position = radio.audioService.getPosition();
            // A position of -1 is shown as "0:00".
            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime(TimeFormatter.format(position));
            } else {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime("0:00");
            }

            // Reposts itself every 1000 ms while playing. Once playback stops the chain ends and
            // positionUpdater must be posted again.
            if (radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.positionUpdater, 1000);
            }
        }
    }
}
