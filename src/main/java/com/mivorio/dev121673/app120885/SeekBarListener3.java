/*
 * Seeks the audio service only for user-driven changes, so the updaters' own setProgress calls do
 * not trigger seeks. It also writes the new time text. Touch start and stop are ignored.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarListener3
implements SeekBar.OnSeekBarChangeListener {
   final Radio779 radio;

   SeekBarListener3(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Without a service the bar still moves, but neither playback nor the text changes.
      if(fromUser && this.radio.audioService != null) {
         this.radio.audioService.seekTo(progress);
         String time = TimeFormatter.format(progress);
         this.radio.setCurrentTimeText(time);
      }
   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {}

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {}
}
