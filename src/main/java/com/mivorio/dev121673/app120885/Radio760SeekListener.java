/*
 * Seeks the audio service when the user drags the seek bar and updates the time label to the new
 * position.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio760SeekListener implements SeekBar.OnSeekBarChangeListener {
    Radio760SeekListener(Radio760 activity) {
        this.owner = activity;
    }

    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress changes made in code, such as the progress runnable's setProgress calls, return
        // here, so they never feed back into seekTo. Touches made before the service binds are
        // also ignored.
        if (!fromUser || this.owner.audioService == null) {
            return;
        }

        this.owner.audioService.seekTo(progress);
        this.owner.setCurrentTime(TimeFormatter.format(progress));
    }

    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    public final void onStopTrackingTouch(SeekBar seekBar) {
    }

    final Radio760 owner;
}
