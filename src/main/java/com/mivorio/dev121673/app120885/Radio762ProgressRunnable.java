/*
 * Pushes the audio service position to the Radio762 seek bar and time label, and reposts
 * progressUpdater every second while playback runs.
 */
package com.mivorio.dev121673.app120885;

final class Radio762ProgressRunnable implements Runnable {
    Radio762ProgressRunnable(Radio762 activity) {
        this.owner = activity;
    }

    public final void run() {
        if (this.owner.seekBar != null && this.owner.audioService != null) {
            int position = this.owner.audioService.getPosition();

            // A position of -1 is still passed to the seek bar, but the label falls back to 0:00.
            if (position != -1) {
                this.owner.seekBar.setProgress(position);
                this.owner.setCurrentTimeText(TimeFormatter.format(position));
            }
            else {
                this.owner.seekBar.setProgress(position);
                this.owner.setCurrentTimeText("0:00");
            }

            // When playback is not running, no repost happens, so the updates stop until
            // progressUpdater is posted again.
            if (this.owner.audioService.isPlaying())
                this.owner.seekBar.postDelayed(this.owner.progressUpdater, 1000L);
        }
    }

    final Radio762 owner;
}
