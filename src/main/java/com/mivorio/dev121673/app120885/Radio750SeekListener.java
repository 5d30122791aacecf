package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

/** Implement the Android SeekBar.OnSeekBarChangeListener interface. */
final class Radio750SeekListener implements SeekBar.OnSeekBarChangeListener {
    /** The owning radio */
    final Radio750 radio;

    /** Create a seek bar listener for the given activity */
    Radio750SeekListener(Radio750 radio) {
        this.radio = radio;
    }
    
    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek. Programmatic setProgress calls would otherwise feed back into
        // seekTo. Progress uses the same units as the service position.
        if ((fromUser) && (radio.audioService != null)) {
            // Change the position in the audio service
            radio.audioService.seekTo(progress);
            radio.setCurrentTime(TimeFormatter.format(progress));
        }
    }
}
