/*
 * Syncs the seek bar and elapsed time text with the service's position, then reposts itself every
 * second while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class Radio770ProgressRunnable implements Runnable {

    private final Radio770 radio;

    Radio770ProgressRunnable(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.seekBar != null && radio.audioService != null) {
            int currentPos = radio.audioService.getPosition();
            // A position of -1 still goes to the seek bar, but the text shows 0:00.
            if (currentPos != -1) {
                radio.seekBar.setProgress(currentPos);
                radio.setCurrentTimeText(TimeFormatter.format(currentPos));
            }
            else {
                radio.seekBar.setProgress(currentPos);
                radio.setCurrentTimeText("0:00");
            }
            // Once playback stops the chain ends, and it must be posted again to resume updates.
            if (radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
            }
        }
    }
}
