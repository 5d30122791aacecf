/*
 * Turns the user's drags of the seek bar into seeks on Radio747's audio service and updates the
 * time label to match. Start and stop of tracking are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class RadioBrowseSeekBarListener implements SeekBar.OnSeekBarChangeListener {

  final Radio747 activity;

  RadioBrowseSeekBarListener(Radio747 radio747)
  {
    activity = radio747;
  }

  @Override
  public final void onStopTrackingTouch(SeekBar pSeekBar) {
  }

  @Override
  public final void onStartTrackingTouch(SeekBar pSeekBar) {
  }

  @Override
  public final void onProgressChanged(SeekBar pSeekBar,
      int pProgress, boolean pFromUser) {

    // Progress set from code arrives with pFromUser false and is skipped, so it never causes a
    // seek.
    if (pFromUser && activity.audioService != null) {
      activity.audioService.seekTo(pProgress);
      activity.setCurrentTimeText(TimeFormatter.format(pProgress));
    }
  }
}
