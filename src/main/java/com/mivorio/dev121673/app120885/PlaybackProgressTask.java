/*
 * Copies the audio service's position into the progress bar and the current-time text, then
 * reposts the activity's progressUpdater one second later while playing. This forms a polling loop
 * that ends once playback stops.
 */
package com.mivorio.dev121673.app120885;

final class PlaybackProgressTask implements Runnable {

    private final Radio741 radio;

    PlaybackProgressTask(Radio741 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.progressBar != null && radio.audioService != null) {
            int position = radio.audioService.getPosition();
            // A position of -1 means there is no position; the bar still receives -1 while the
            // time reads 0:00.
            if (position != -1) {
                radio.progressBar.setProgress(position);
                radio.setCurrentTime(TimeFormatter.format(position));
            } else {
                radio.progressBar.setProgress(position);
                radio.setCurrentTime("0:00");
            }

            if (radio.audioService.isPlaying()) {
                radio.progressBar.postDelayed(radio.progressUpdater, 1000L);
            }
        }
    }
}
