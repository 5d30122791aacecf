/*
 * Seeks the Radio755 audio service when the user drags the progress bar and updates the position
 * text.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class ProgressSeekBarListener implements SeekBar.OnSeekBarChangeListener {
  final Radio755 activity;

  ProgressSeekBarListener(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar seekBar) {
  }

  @Override
  public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    // Only changes the user makes seek. Calls to setProgress in code pass fromUser false, so they
    // do not trigger a seek.
    if (fromUser && activity.audioService != null) {
      activity.audioService.seekTo(progress);
      // The label uses the same progress value that was passed to seekTo.
      activity.setCurrentPositionMessage(TimeFormatter.format(progress));
    }
  }
}
