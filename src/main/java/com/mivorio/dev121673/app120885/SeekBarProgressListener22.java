/*
 * Forwards seek-bar drags on Radio741 to the audio service and updates the time label. Only
 * user-made changes seek, so progress set by code does not feed back into seekTo. With no service
 * bound, drags are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarProgressListener22 implements
		SeekBar.OnSeekBarChangeListener {
	final Radio741 activity;
	SeekBarProgressListener22(final Radio741 activity) {
		this.activity = activity;
	}
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (fromUser && activity.audioService != null) {
			activity.audioService.seekTo(progress);
			activity.setCurrentTime(TimeFormatter.format(progress));
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing here
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing here
	}
}
