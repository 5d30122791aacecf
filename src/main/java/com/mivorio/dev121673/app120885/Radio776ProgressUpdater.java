/*
 * While playing, this copies the audio service position into the seek bar and time text once a
 * second by posting progressRunnable again; once playback stops, it is not posted again.
 */
package com.mivorio.dev121673.app120885;

final class Radio776ProgressUpdater implements Runnable {
    final Radio776 radio;

    Radio776ProgressUpdater(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if(radio.seekBar != null && radio.audioService != null) {
            int position = radio.audioService.getPosition();
            // A position of -1 means there is none, and the text then reads 0:00.
            if(position != -1) {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime(TimeFormatter.format(position));
            }
            else {
                radio.seekBar.setProgress(position);
                radio.setCurrentTime("0:00");
            }

            if(radio.audioService.isPlaying()) {
                radio.seekBar.postDelayed(radio.progressRunnable, 1000);
            }
        }
    }
}
