/*
 * Seeks playback only for user drags. Programmatic setProgress calls, such as those from the
 * progress updater, arrive with fromUser false and are ignored, so they trigger no seek.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio777SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final Radio777 activity;

    Radio777SeekBarListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        if (fromUser && activity.audioService != null) {
            activity.audioService.seekTo(progress);
            // The label is updated at once from the dragged value instead of waiting for the next
            // position poll.
            activity.setCurrentTime(TimeFormatter.format(progress));
        }
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

}
