/*
 * Applies the user's seek bar drags to playback. With a bound audio service it seeks to the new
 * progress and shows it formatted by Radio737.formatTime. Progress changes made from code are
 * ignored, because fromUser is false for them.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class Radio737SeekListener implements SeekBar.OnSeekBarChangeListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio737 instance
	 */
	Radio737SeekListener(Radio737 activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (fromUser) {
			if (activity.audioService != null) {
				// Adjust playback position
				activity.audioService.seekTo(progress);
				activity.setCurrentTimeText(Radio737.formatTime(progress));
			}
		}
	}

	private final Radio737 activity;
}
