/*
 * Seeks the audio service when the user drags the seek bar and updates the current-time text to
 * match; touch start and stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarChangeListener6 implements SeekBar.OnSeekBarChangeListener {

    private final Radio742 radio;

    SeekBarChangeListener6(final Radio742 radio) {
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
        // Requiring fromUser keeps the progress updater's own setProgress calls from seeking back
        // to the position it has just read.
        if (fromUser && radio.audioService != null) {
            radio.audioService.seekTo(progress);
            radio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }
}
