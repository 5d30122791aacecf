/*
 * Copies the service's playback position into the seek bar and the time label. While playback is
 * running it reposts activity.progressRunnable every 1000 ms, so updates stop once playback stops.
 */
package com.mivorio.dev121673.app120885;

final class Radio777ProgressUpdater implements Runnable {

    final Radio777 activity;

    Radio777ProgressUpdater(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.seekBar != null && activity.audioService != null) {
            int time = activity.audioService.getPosition();
            // A position of -1 means none is known: the bar is still given -1 and the label shows
            // 0:00.
            if (time != -1) {
                activity.seekBar.setProgress(time);
                activity.setCurrentTime(TimeFormatter.format(time));
            } else {
                activity.seekBar.setProgress(time);
                activity.setCurrentTime("0:00");
            }

            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
        }
    }

}
