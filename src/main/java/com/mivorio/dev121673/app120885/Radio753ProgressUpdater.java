/*
 * Copies the playback position into the seek bar and the current-time text. While the service is
 * playing it reposts radio.progressRunnable one second later, so the updates end by themselves
 * once playback stops playing.
 */
package com.mivorio.dev121673.app120885;

final class Radio753ProgressUpdater implements Runnable
{
  Radio753ProgressUpdater(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void run()
  {
    if (this.radio.seekBar != null && this.radio.audioService != null)
    {
      // current time update
      int pos = this.radio.audioService.getPosition();
      // A position of -1 is still passed to the seek bar, but the text shows 0:00 instead of a
      // formatted time.
      if (pos != -1)
      {
        this.radio.seekBar.setProgress(pos);
        Radio753.updateCurrentTimeText(this.radio, TimeFormatter.format(pos));
      }
      else
      {
        this.radio.seekBar.setProgress(pos);
        Radio753.updateCurrentTimeText(this.radio, "0:00");
      }

      // continuous repeat
      if (this.radio.audioService.isPlaying())
      {
        this.radio.seekBar.postDelayed(this.radio.progressRunnable, 1000);
      }
    }
  }
}
