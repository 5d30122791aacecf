/*
 * Seeks the playback service when the user drags Radio729's seek bar and shows the new time at
 * once. Changes made by code arrive with fromTouch false and are ignored, so the progress
 * updater's setProgress never causes a seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class RadioProgressListener implements SeekBar.OnSeekBarChangeListener {
    private final Radio729 radio;

    RadioProgressListener(Radio729 radio) {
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
