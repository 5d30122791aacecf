/*
 * Seeks the audio service and updates the time label only for changes the user makes, so calls to
 * setProgress from code, such as the once-a-second progress update, do not seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener5 implements SeekBar.OnSeekBarChangeListener
{
    final Radio732 radio;
    
    SeekBarListener5(final Radio732 radio)
    {
        this.radio = radio;
    }
    
    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar)
    {
        // Nothing here.
    }
    
    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar)
    {
        // Nothing here either.
    }
    
    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
    {
        // With no audio service, a drag moves the bar but seeks nothing and leaves the label
        // unchanged.
        if(fromUser && radio.audioService != null)
        {
            radio.audioService.seekTo(progress);
            radio.setCurrentTime(TimeFormatter.format(progress));
        }
    }
}
