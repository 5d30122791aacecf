/*
 * Seeks playback and updates the time label only when the user moves the seek bar, so progress set
 * in code causes no seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener4 implements SeekBar.OnSeekBarChangeListener {
  final Radio671 radio;

  SeekBarListener4(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    if (fromUser
        && this.radio.audioService != null) {
      this.radio.audioService.seekTo(progress);
      this.radio.setCurrentTime(TimeFormatter.format(progress));
    }
  }
}
