/*
 * Copies the service's playback position to the Radio774 seek bar and time label, then reposts
 * itself every second while playing.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdateRunnable4 implements Runnable {
   final Radio774 radio;

   ProgressUpdateRunnable4(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.seekBar != null && this.radio.audioService != null) {
         int position = this.radio.audioService.getPosition();
         // A position of -1 still goes to the seek bar, but the label shows 0:00 in place of a
         // formatted time.
         if(position != -1) {
            this.radio.seekBar.setProgress(position);
            this.radio.setCurrentTime(TimeFormatter.format(position));
         } else {
            this.radio.seekBar.setProgress(position);
            this.radio.setCurrentTime("0:00");
         }

         if(this.radio.audioService.isPlaying()) {
            // Once playback stops, no repost happens and the loop ends until something posts
            // positionRunnable again.
            this.radio.seekBar.postDelayed(this.radio.positionRunnable, 1000L);
         }
      }

   }
}
