/*
 * Copies the audio service's position into the seek bar and the time label, then reposts itself
 * one second later while the service reports playing; once playback stops, it stops rescheduling.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable7 implements Runnable
{
    final Radio732 radio;
    
    ProgressUpdateRunnable7(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void run()
    {
        if(radio.seekBar != null && radio.audioService != null)
        {
            final int curPos = radio.audioService.getPosition();
            // A position of -1 is still passed to the seek bar as is, but the label shows 0:00
            // instead of a formatted time.
            if(curPos != -1)
            {
                radio.seekBar.setProgress(curPos);
                radio.setCurrentTime(TimeFormatter.format(curPos));
            }
            else
            {
                radio.seekBar.setProgress(curPos);
                radio.setCurrentTime("0:00");
            }
            
            if(radio.audioService.isPlaying())
                radio.seekBar.postDelayed(radio.progressRunnable, 1000L);
        }
    }
}
