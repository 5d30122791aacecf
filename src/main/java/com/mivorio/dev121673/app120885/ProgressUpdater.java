package com.mivorio.dev121673.app120885;

final class ProgressUpdater implements Runnable {
    final Radio759 radio;

    ProgressUpdater(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        /* Ensure we have a seek bar and a service */
        if (this.radio.seekBar != null && this.radio.audioService != null) {
            /* Update playback time */
            final int pos = this.radio.audioService.getPosition();
            // -1 means no position; it still goes to the seek bar, but the label shows 0:00.
            if (pos != -1) {
                /* Map position to current seekbar progress, and update time */
                this.radio.seekBar.setProgress(pos);
                Radio759.updateCurrentTime(this.radio, TimeFormatter.format(pos));
            } else {
                /* No position available */
                this.radio.seekBar.setProgress(pos);
                Radio759.updateCurrentTime(this.radio, "0:00");
            }

            /*
             * Add a Runnable to the SeekBar's queue to be executed in one
             * second if playing
             */
            if (this.radio.audioService.isPlaying()) {
                // Reschedules itself only while playing; once paused or stopped, the loop ends
                // until something posts it again.
                this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);
            }
        }
    }
}
