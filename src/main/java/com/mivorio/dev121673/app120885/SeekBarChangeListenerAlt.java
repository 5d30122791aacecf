/*
 * Turns user drags on Radio753's seek bar into seeks on the audio service and writes the new time
 * through Radio753.updateCurrentTimeText; touch start and stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

/**
 * SeekBar listener/handler class to respond to user seek requests
 */
final class SeekBarChangeListenerAlt implements SeekBar.OnSeekBarChangeListener
{
    final Radio753    activity;

    SeekBarChangeListenerAlt(Radio753 activity)
    {
        super();
        this.activity = activity;
    }

    public final void onProgressChanged(SeekBar seekbar, int progress, boolean fromUser)
    {
        // Only user changes seek; setProgress calls from code report fromUser false and pass
        // through untouched.
        if (fromUser)
            if (activity.audioService != null)
            {
                activity.audioService.seekTo(progress);
                Radio753.updateCurrentTimeText(activity, TimeFormatter.format(progress));
            }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
