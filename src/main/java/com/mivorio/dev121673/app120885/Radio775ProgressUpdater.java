/*
 * Copies the audio service position into the seek bar and the current-time text, then posts itself
 * again after 1000 ms while the service is playing; once playback stops, the loop ends.
 */
package com.mivorio.dev121673.app120885;

final class Radio775ProgressUpdater implements Runnable {
    final Radio775 radio;

    Radio775ProgressUpdater(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if(radio.seekBar != null && radio.audioService != null) {
            final int position = radio.audioService.getPosition();

            // A position of -1 shows 0:00 instead of a formatted time.
            if(position != -1) {
                radio.seekBar.setProgress(position);
                radio.setCurrentTimeText(TimeFormatter.format(position));
            }
            else {
                radio.seekBar.setProgress(position);
                radio.setCurrentTimeText("0:00");
            }

            if(radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.progressRunnable, 1000);
            }
        }
    }
}
