/*
 * Seeks the Radio775 playback service when the user drags the seek bar and shows the new time.
 * Changes not made by the user are ignored through fromUser, and the touch start and stop
 * callbacks do nothing.
 */
package com.mivorio.dev121673.app120885;

import android.widget.SeekBar;

final class SecondarySeekBarProgressListener implements SeekBar.OnSeekBarChangeListener {
   final Radio775 radio;

   SecondarySeekBarProgressListener(Radio775 radio) {
      this.radio = radio;
   }

   @Override
   public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
      // Without a service a drag moves the bar but seeks nothing.
      if(fromUser && this.radio.audioService != null) {
         this.radio.audioService.seekTo(progress);
         this.radio.setCurrentTimeText(TimeFormatter.format(progress));
      }

   }

   @Override
   public final void onStartTrackingTouch(SeekBar seekBar) {
   }

   @Override
   public final void onStopTrackingTouch(SeekBar seekBar) {
   }
}
