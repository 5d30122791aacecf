/*
 * Copies the service's playback position to the seek bar and the current-time text. While the
 * service is playing, it reposts activity.progressUpdater one second later, so the once-a-second
 * loop ends when playback stops or when the seek bar or service is null.
 */
package com.mivorio.dev121673.app120885;

final class PlaylistProgressUpdater
        implements Runnable {

    PlaylistProgressUpdater(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.seekBar == null)
            return;
        if (activity.audioService == null)
            return;

        int pos = activity.audioService.getPosition();
        // A position of -1 shows as 0:00 rather than a formatted time.
        if (pos != -1) {
            activity.seekBar.setProgress(pos);
            activity.setCurrentTimeText(TimeFormatter.format(pos));
        } else {
            activity.seekBar.setProgress(pos);
            activity.setCurrentTimeText("0:00");
        }

        if (activity.audioService.isPlaying())
            activity.seekBar.postDelayed(activity.progressUpdater, 1000L);
    }

    final Radio745 activity;
}
