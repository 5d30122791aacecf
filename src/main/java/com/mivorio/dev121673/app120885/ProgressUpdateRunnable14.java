/*
 * Copies the service's playback position into the seek bar and time label, and schedules itself
 * again every second while playing.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable14 implements Runnable {
  final Radio755 activity;

  ProgressUpdateRunnable14(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.seekBar != null && activity.audioService != null) {
      int position = activity.audioService.getPosition();
      // A position of -1 is still passed to the bar, but the label shows "0:00" instead of a
      // formatted -1.
      if (position != -1) {
        activity.seekBar.setProgress(position);
        activity.setCurrentPositionMessage(TimeFormatter.format(position));
      } else {
        activity.seekBar.setProgress(position);
        activity.setCurrentPositionMessage("0:00");
      }
      // The loop stops by itself once playback is no longer playing. Something else must post it
      // again to restart it.
      if (activity.audioService.isPlaying()) {
        activity.seekBar.postDelayed(activity.progressUpdater, 1000);
      }
    }
  }
}
