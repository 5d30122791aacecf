/*
 * Copies the audio service's position to the seek bar and time text. It reposts seekUpdater after
 * 1000 ms only while the service is playing, so the loop ends by itself when playback stops.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdaterAlt
implements Runnable {
   final Radio779 radio;

   ProgressUpdaterAlt(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.seekBar != null && this.radio.audioService != null) {
         int position = this.radio.audioService.getPosition();
         // A -1 position still reaches setProgress, but the text reads 0:00 rather than a
         // formatted time.
         if(position != -1) {
            this.radio.seekBar.setProgress(position);
            String time = TimeFormatter.format(position);
            this.radio.setCurrentTimeText(time);
         } else {
            this.radio.seekBar.setProgress(position);
            this.radio.setCurrentTimeText("0:00");
         }

         if(this.radio.audioService.isPlaying()) {
            // Nothing is posted when not playing, so updates must be restarted from elsewhere.
            this.radio.seekBar.postDelayed(this.radio.seekUpdater, 1000L);
         }
      }
   }
}
