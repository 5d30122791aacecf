/*
 * Reads the service's playback position once, shows it on Radio752's seek bar and time text, and
 * posts activity.progressRunnable again after 1000 ms while the service reports playing.
 */
package com.mivorio.dev121673.app120885;

/**
 * Runnable that updates the progress indicator and reschedules itself while playing.
 */
final class ProgressUpdateRunnable13 implements Runnable
{
    final Radio752    activity;

    ProgressUpdateRunnable13(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    public final void run()
    {
        if (activity.seekBar != null && activity.audioService != null)
        {
            int position = activity.audioService.getPosition();
            if (position != -1)
            {
                activity.seekBar.setProgress(position);
                activity.setCurrentTime(TimeFormatter.format(position));
            }
            else
            {
                // A position of -1 is passed to the seek bar unchanged, while the time text falls
                // back to 0:00.
                activity.seekBar.setProgress(position);
                activity.setCurrentTime("0:00");
            }
            // Once playback is no longer playing, no repost happens, so the updates stop until
            // something posts the runnable again.
            if (activity.audioService.isPlaying())
                activity.seekBar.postDelayed(activity.progressRunnable, 1000L);
        }
    }
}
