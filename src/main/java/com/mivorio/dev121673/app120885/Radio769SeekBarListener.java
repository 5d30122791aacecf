/*
 * Seeks the Radio769 audio service when the user drags the seek bar, and updates the time text to
 * match the new position.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio769SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    private final Radio769 radio;

    Radio769SeekBarListener(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // setProgress calls made by the code arrive with fromUser false and are ignored, so the
        // periodic progress updates never seek the player.
        if (!fromUser || radio.audioService == null) {
            return;
        }
        radio.audioService.seekTo(progress);
        radio.setCurrentTime(TimeFormatter.format(progress));
    }
}
