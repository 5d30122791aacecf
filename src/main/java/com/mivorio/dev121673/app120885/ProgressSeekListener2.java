/*
 * Turns seek bar drags into playback seeks. When the user moves the bar and the audio service is
 * bound, it seeks to the new progress value and shows that value, formatted, as the current time.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class ProgressSeekListener2 implements
		SeekBar.OnSeekBarChangeListener {

	/**
	 * Constructor
	 * 
	 * @param activity
	 *            Radio736 instance
	 */
	ProgressSeekListener2(Radio736 activity) {
		this.activity = activity;
	}

	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	public final void onProgressChanged(SeekBar seekBar,
			int progress, boolean fromUser) {
		if (fromUser) {
			if (activity.audioService != null) {
				activity.audioService
						.seekTo(progress);
				activity.setCurrentTimeText(
						TimeFormatter.format(progress));
			}
		}
	}

	private final Radio736 activity;
}
