/*
 * Moves the Radio768 seek bar and time text to the player's current position, then reposts itself
 * each second while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable2 implements Runnable {
    private final Radio768 radio;

    ProgressUpdateRunnable2(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.seekBar == null || radio.audioService == null) {
            return;
        }
        int pos = radio.audioService.getPosition();
        // A position of -1 is still passed to the seek bar, but the time text shows 0:00 instead
        // of a formatted value.
        if (pos != -1) {
            radio.seekBar.setProgress(pos);
            Radio768.setCurrentTimeText(radio, Radio768.formatTime(pos));
        } else {
            radio.seekBar.setProgress(pos);
            Radio768.setCurrentTimeText(radio, "0:00");
        }
        if (radio.audioService.isPlaying()) {
            // Rescheduling stops once the service is not playing, so progressRunnable has to be
            // posted again to resume updates.
            radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
        }
    }
}
