/*
 * Only changes made by the user cause a seek: the service jumps to the bar's value and the time
 * text updates at once. Calls to setProgress from code report fromUser as false, so the progress
 * updater moving the bar never triggers a seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio754SeekBarListener implements SeekBar.OnSeekBarChangeListener
{
  Radio754SeekBarListener(Radio754 r)
  {
    this.radio = r;
  }

  final Radio754 radio;


  @Override
  public final void onStopTrackingTouch(SeekBar seekBar)
  {
    // no action
  }


  @Override
  public final void onStartTrackingTouch(SeekBar seekBar)
  {
    // no action
  }


  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
  {
    if (fromUser)
    {
      if (this.radio.audioService != null)
      {
        this.radio.audioService.seekTo(progress);
        this.radio.setCurrentTime(TimeFormatter.format(progress));
      }
    }
  }
}
