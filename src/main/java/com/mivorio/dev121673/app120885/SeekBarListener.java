/*
 * Seeks the audio service when the user drags the seek bar and shows the new time; touch start and
 * touch stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio759 radio;

    SeekBarListener(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void onStopTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onStartTrackingTouch(final SeekBar seekBar) {
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        /* Seek to new position if requested */
        if (fromUser && this.radio.audioService != null) {
            this.radio.audioService.seekTo(progress);
            Radio759.updateCurrentTime(this.radio, TimeFormatter.format(progress));
        }
    }
}
