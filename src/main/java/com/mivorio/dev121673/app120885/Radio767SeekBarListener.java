/*
 * Seeks the player when the user drags the seek bar and updates the elapsed-time text to match.
 * The touch start and stop events are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio767SeekBarListener
    implements android.widget.SeekBar.OnSeekBarChangeListener
{
    final Radio767 radio;

    Radio767SeekBarListener(Radio767 radio)
    {
        this.radio = radio;
    }

    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag)
    {
        // Only user changes seek. Progress set from code, such as by the progress updater, is not
        // sent back to seekTo.
        if(flag && radio.audioService != null)
        {
            radio.audioService.seekTo(i);
            radio.setElapsedTime(Radio767.formatTime(i));
        }
    }

    public final void onStartTrackingTouch(SeekBar seekbar)
    {
    }

    public final void onStopTrackingTouch(SeekBar seekbar)
    {
    }
}
