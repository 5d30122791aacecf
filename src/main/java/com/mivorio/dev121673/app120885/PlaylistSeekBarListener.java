/*
 * Seeks the Radio734 audio service to where the user drags the bar and shows that time as text.
 * Changes set from code have fromUser false and are ignored, as are all changes while no service
 * is bound.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class PlaylistSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final Radio734 radio;

    PlaylistSeekBarListener(Radio734 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
        if (fromUser && radio.audioService != null) {
            radio.audioService.seekTo(progress);
            radio.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final  void onStartTrackingTouch(final SeekBar seekBar) {}
    @Override
    public final  void onStopTrackingTouch(final SeekBar seekBar) {}
}
