/*
 * Sets the Radio757 seek bar and elapsed-time text from the playback service's position. While the
 * service is playing it posts radio.progressUpdater again, so the loop ends on its own once
 * playback stops.
 */
package com.mivorio.dev121673.app120885;

final class AltProgressUpdater implements Runnable
  {
    final Radio757 radio;

    AltProgressUpdater(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void run()
    {
      if ((radio.seekBar != null) && (radio.audioService != null))
      {
        int i = radio.audioService.getPosition();
        // A position of -1 is still passed to the seek bar, but the text shows 0:00 instead of a
        // formatted time.
        if (i != -1)
        {
          radio.seekBar.setProgress(i);
          radio.setCurrentTimeText(TimeFormatter.format(i));
        }
        else
        {
          radio.seekBar.setProgress(i);
          radio.setCurrentTimeText("0:00");
        }

        // keep refreshing once a second while playing
        if (radio.audioService.isPlaying())
          radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
      }
    }
  }
