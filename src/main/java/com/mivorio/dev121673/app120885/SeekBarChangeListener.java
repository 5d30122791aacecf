package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarChangeListener implements SeekBar.OnSeekBarChangeListener {
	
	final Radio764 radio;
	
	SeekBarChangeListener(final Radio764 radio) {
		this.radio = radio;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
		// do nothing
	}

	/**
	 * Programmatic setProgress calls, such as from the progress updater, arrive with fromUser
	 * false and are ignored, so they never seek.
	 */
	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// if user triggered update current service time to reflect change
		if(fromUser && radio.audioService != null) {
			radio.audioService.seekTo(progress);
			radio.setCurrentTime(TimeFormatter.format(progress));
		}
	}

}
