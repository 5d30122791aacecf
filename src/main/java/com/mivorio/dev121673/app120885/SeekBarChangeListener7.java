/*
 * Turns user drags on Radio752's seek bar into seeks on the audio service and updates the time
 * text to match; start and stop of touch tracking do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

/**
 * SeekBar listener/handler class to respond to user seek requests
 */
final class SeekBarChangeListener7 implements SeekBar.OnSeekBarChangeListener
{
    final Radio752    activity;

    SeekBarChangeListener7(Radio752 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Progress set by code, such as the periodic position update, arrives with fromUser false
        // and is ignored, so it never seeks.
        if (fromUser)
            if (activity.audioService != null)
            {
                activity.audioService.seekTo(progress);
                activity.setCurrentTime(TimeFormatter.format(progress));
            }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
