/*
 * Seeks the Radio774 playback service to the progress the user drags to and shows the formatted
 * time. Progress set by code is ignored through fromUser, and touch start and stop are no-ops.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
   final Radio774 radio;

   SeekBarProgressListener(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // With no service bound the bar moves but playback does not follow.
      if(fromUser && this.radio.audioService != null) {
         this.radio.audioService.seekTo(progress);
         this.radio.setCurrentTime(TimeFormatter.format(progress));
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
