/*
 * Copies the audio service's position into the seek bar and the current-time text, then reposts
 * the activity's progressUpdater one second later while playing. This forms a polling loop that
 * ends once playback stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateTask2 implements Runnable {

    private final Radio742 radio;

    ProgressUpdateTask2(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.seekBar != null && radio.audioService != null) {
            int position = radio.audioService.getPosition();
            // A position of -1 means there is no position; the bar still receives -1 while the
            // time reads 0:00.
            if (position != -1) {
                radio.seekBar.setProgress(position);
                radio.setCurrentTimeText(TimeFormatter.format(position));
            } else {
                radio.seekBar.setProgress(position);
                radio.setCurrentTimeText("0:00");
            }

            if (radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
            }
        }
    }
}
