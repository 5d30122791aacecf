/*
 * Seeks the audio service when the user drags the seek bar and updates the time text to match.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio728SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	Radio728SeekBarChangeListener(Radio728 activity) { this.activity = activity; }
	final Radio728 activity;

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Programmatic progress changes, such as the periodic position updates, are ignored, so
		// they never trigger a seek.
		if (fromUser && activity.audioService != null) {
			activity.audioService.seekTo(progress);
			Radio728.setCurrentTimeText(activity, TimeFormatter.format(progress));
		}
	}
}
