/*
 * Turns user drags of the Radio772 seek bar into service seeks and shows the formatted progress as
 * the current time. Changes made in code and drags with no service are ignored. Touch start and
 * stop do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarChangeListener22
  implements SeekBar.OnSeekBarChangeListener
{
  final Radio772 radio;

  SeekBarChangeListener22(Radio772 r)
  {
    this.radio = r;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if ((fromUser) && (this.radio.audioService != null)) {
      this.radio.audioService.seekTo(progress);

      this.radio.setCurrentTimeText(TimeFormatter.format(progress));
    }
  }
}
