/*
 * Copies the audio service position into the seek bar and the time text, showing 0:00 when the
 * position is -1. While playing, it reposts radio.progressUpdater every 1000 ms, so updates stop
 * once playback does.
 */
package com.mivorio.dev121673.app120885;

final class Radio758ProgressRunnable implements Runnable {
    final Radio758 radio;

    Radio758ProgressRunnable(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if(radio.seekBar != null && radio.audioService != null)
        {
            int i = radio.audioService.getPosition();
            if(i != -1)
            {
                radio.seekBar.setProgress(i);
                radio.setCurrentTimeText(TimeFormatter.format(i));
            } else
            {
                radio.seekBar.setProgress(i);
                radio.setCurrentTimeText("0:00");
            }
            if(radio.audioService.isPlaying())
            {
                radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
            }
        }
    }
}
