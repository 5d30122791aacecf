/*
 * Seeks the playback service when the user drags Radio731's seek bar and shows the new time at
 * once. Changes made by code, such as setProgress from the progress updater, arrive with fromTouch
 * false and are ignored, so they never seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio731SeekListener implements SeekBar.OnSeekBarChangeListener {
    private final Radio731 radio;

    Radio731SeekListener(Radio731 radio) {
        this.radio = radio;
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch) {
        if (fromTouch) {
            if (radio.audioService != null) {
                radio.audioService.seekTo(progress);
                radio.setCurrentTime(TimeFormatter.format(progress));
            }
        }
    }
}
