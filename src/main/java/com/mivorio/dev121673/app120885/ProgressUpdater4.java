/*
 * Refreshes the seek bar and time label from the service position. While playback continues it
 * reposts seekUpdater every second, so updates stop once playback stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdater4 implements Runnable {
  final Radio671 radio;

  ProgressUpdater4(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void run() {
    if (this.radio.seekBar != null
        && this.radio.audioService != null) {
      int position = this.radio.audioService.getPosition();
      // A position of -1 shows 0:00 instead of a formatted time.
      if (position != -1) {
        this.radio.seekBar.setProgress(position);
        this.radio.setCurrentTime(TimeFormatter.format(position));
      } else {
        this.radio.seekBar.setProgress(position);
        this.radio.setCurrentTime("0:00");
      }
      if (this.radio.audioService.isPlaying()) {
        this.radio.seekBar.postDelayed(this.radio.seekUpdater, 1000L);
      }
    }
  }
}
