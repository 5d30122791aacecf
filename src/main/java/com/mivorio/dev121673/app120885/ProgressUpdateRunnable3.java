/*
 * Sets the seek bar and current-time text from the service position. If the service still reports
 * playing, it posts the screen's progressRunnable again after 1000 ms. A position of -1 shows
 * 0:00. With a null seek bar or service, nothing updates and nothing is reposted.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable3
  implements Runnable
{
  final Radio771 radio;

  ProgressUpdateRunnable3(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void run() {
    if ((this.radio.seekBar != null) && (this.radio.audioService != null)) {
      int position = this.radio.audioService.getPosition();

      if (position != -1) {
        this.radio.seekBar.setProgress(position);

        Radio771.setCurrentTime(this.radio, Radio771.formatTime(position));
      }
      else {
        this.radio.seekBar.setProgress(position);

        Radio771.setCurrentTime(this.radio, "0:00");
      }

      if (this.radio.audioService.isPlaying()) {
        this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000L);
      }
    }
  }
}
