/*
 * Copies the audio service's current position into Radio746's seek bar and time label. While
 * playback is playing it reposts itself on the seek bar every 1000 ms, so the loop stops once
 * playback stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable11 implements Runnable {

  final Radio746 activity;

  ProgressUpdateRunnable11(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  public final void run() {
    if (activity.seekBar != null && activity.audioService != null) {
      int currentPos = activity.audioService.getPosition();
      // A position of -1 is still passed to setProgress, which clamps it to the bar's minimum, and
      // the label shows 0:00.
      if (currentPos != -1) {
        activity.seekBar.setProgress(currentPos);
        activity.setCurrentTimeText(TimeFormatter.format(currentPos));
      } else {
        activity.seekBar.setProgress(currentPos);    // reset
        activity.setCurrentTimeText("0:00");
      }
      if (activity.audioService.isPlaying()) {
        // This posts the progressUpdater field rather than this object, so the loop goes on with
        // whatever runnable that field holds.
        activity.seekBar.postDelayed(activity.progressUpdater, 1000);
      }
    }
  }
}
