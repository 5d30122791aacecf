/*
 * Copies the Radio765 service position to the seek bar and time label, then reposts
 * progressRunnable every second while the service plays.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdater2 implements Runnable {
    final Radio765 radio;

    ProgressUpdater2(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void run() {
        if(radio.seekBar != null && radio.audioService != null) {
            int i = radio.audioService.getPosition();
            // -1 means no position: the bar is still given -1, but the label shows 0:00.
            if(i != -1) {
                radio.seekBar.setProgress(i);
                radio.setCurrentTime(TimeFormatter.format(i));
            } else {
                radio.seekBar.setProgress(i);
                radio.setCurrentTime("0:00");
            }
            // A paused or stopped service ends the ticking.
            if(radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
        }
    }
}
