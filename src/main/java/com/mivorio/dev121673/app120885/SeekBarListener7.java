/*
 * When the user drags the seek bar, seeks the Radio757 playback service and shows the new time.
 * Changes made from code, whose fromUser is false, are ignored, as are changes while no service is
 * bound.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener7 implements SeekBar.OnSeekBarChangeListener
  {
    final Radio757 radio;

    SeekBarListener7(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
      if ((fromUser) && (radio.audioService != null))
      {
        radio.audioService.seekTo(progress);
        String text = TimeFormatter.format(progress);
        radio.setCurrentTimeText(text);
      }
    }

    public final void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekBar)
    {
    }
  }
