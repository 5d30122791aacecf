/*
 * Updates the seek bar and elapsed-time text from the player position, and keeps reposting
 * progressUpdater every second while playback continues.
 */
package com.mivorio.dev121673.app120885;

final class Radio767ProgressRunnable
    implements Runnable
{
    final Radio767 radio;

    Radio767ProgressRunnable(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void run()
    {
        if(radio.seekBar != null && radio.audioService != null)
        {
            int i = radio.audioService.getPosition();
            // A position of -1 resets the bar to 0 and shows "0:00".
            if(i != -1)
            {
                radio.seekBar.setProgress(i);
                radio.setElapsedTime(Radio767.formatTime(i));
            } else
            {
                radio.seekBar.setProgress(0);
                radio.setElapsedTime("0:00");
            }
            // Once playback stops, progressUpdater is no longer posted, which ends the one-second
            // updates.
            if(radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.progressUpdater, 1000L);
        }
    }
}
