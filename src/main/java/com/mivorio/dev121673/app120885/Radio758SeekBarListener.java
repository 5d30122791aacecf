/*
 * Seeks the audio service only for user drags. Changes with fromUser false, such as setProgress
 * from the progress runnable, cannot trigger a seek. Touch start and stop do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio758SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio758 radio;

    Radio758SeekBarListener(Radio758 radio) {
        this.radio = radio;
    }

    @Override
    public final void onProgressChanged(SeekBar seekbar, int i, boolean flag) {
        if(flag && radio.audioService != null)
        {
            radio.audioService.seekTo(i);
            radio.setCurrentTimeText(TimeFormatter.format(i));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekbar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekbar) {
    }
}
