/*
 * Seeks the Radio773 audio service and updates the time text only for user drags. Progress set in
 * code, such as by the progress loop, is ignored, and touch start and stop do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarChangeListener3 implements SeekBar.OnSeekBarChangeListener {

	final Radio773 radio;

	SeekBarChangeListener3(Radio773 radio) {
		this.radio = radio;
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {

		if (fromUser && radio.audioService != null) {
			radio.audioService.seekTo(progress);

			radio.setCurrentTimeText(Radio773.formatTime(progress));
		}
	}
}
