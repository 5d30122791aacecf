/*
 * Turns user-driven seek bar changes into seekTo calls on Radio745's audio service and updates the
 * time text to match. Programmatic progress changes, and any change while the service is null, are
 * ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener6
        implements android.widget.SeekBar.OnSeekBarChangeListener {

    SeekBarListener6(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            activity.audioService.seekTo(progress);
            activity.setCurrentTimeText(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Radio745 activity;
}
