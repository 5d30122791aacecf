/*
 * Turns user drags on the seek bar into seeks; progress uses the units of getPosition, because the
 * progress updater fills the bar from it.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio776SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio776 radio;

    Radio776SeekBarListener(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Calls to setProgress from code arrive with fromUser false, so the updater's own updates
        // never cause a seek.
        if(fromUser && radio.audioService != null) {
            // Seek to the selected point
            radio.audioService.seekTo(progress);
            radio.setCurrentTime(TimeFormatter.format((int)progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {}

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {}
}
