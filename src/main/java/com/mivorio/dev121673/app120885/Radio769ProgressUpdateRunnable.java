/*
 * Sets the Radio769 seek bar and time text from the player's position, then reposts itself every
 * second while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class Radio769ProgressUpdateRunnable implements Runnable {
    private final Radio769 radio;

    Radio769ProgressUpdateRunnable(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.seekBar == null || radio.audioService == null) {
            return;
        }
        int pos = radio.audioService.getPosition();
        // A position of -1 still reaches the seek bar, but the time text shows 0:00 rather than a
        // formatted time.
        if (pos != -1) {
            radio.seekBar.setProgress(pos);
            radio.setCurrentTime(TimeFormatter.format(pos));
        } else {
            radio.seekBar.setProgress(pos);
            radio.setCurrentTime("0:00");
        }
        if (radio.audioService.isPlaying()) {
            // Updates stop once the service is not playing, so seekUpdater must be posted again to
            // resume them.
            radio.seekBar.postDelayed(radio.seekUpdater, 1000L);
        }
    }
}
