/*
 * Seeks playback when the user drags the seek bar; the start and stop tracking callbacks do
 * nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio770SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    
    private final Radio770 radio;

    Radio770SeekBarListener(Radio770 radio) {
        this.radio = radio;
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) { }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The fromUser check keeps setProgress calls made by the progress updater from feeding
        // back into seekTo.
        if (fromUser && radio.audioService != null) {
            radio.audioService.seekTo(progress);
            radio.setCurrentTimeText(TimeFormatter.format(progress));
        }  
    }
}
