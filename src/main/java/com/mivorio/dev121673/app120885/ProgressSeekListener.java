/*
 * Seeks the Radio765 audio service while the user drags the seek bar and shows the new time. Touch
 * start and stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class ProgressSeekListener implements SeekBar.OnSeekBarChangeListener {
    final Radio765 radio;

    ProgressSeekListener(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        // Only user drags seek; a setProgress call from code passes fromUser false and causes no
        // seek.
        if (flag && radio.audioService != null) {
            radio.audioService.seekTo(i);
            radio.setCurrentTime(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
