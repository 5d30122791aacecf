/*
 * Copies the audio service's position to the progress bar and time text. While playback continues,
 * it reposts seekRunnable on the bar one second later, so updates stop once the service no longer
 * plays.
 */
package com.mivorio.dev121673.app120885;

final class ProgressUpdater3
implements Runnable {
   final Radio778 radio;

   ProgressUpdater3(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      if(this.radio.progressBar != null && this.radio.audioService != null) {
         int position = this.radio.audioService.getPosition();
         // A position of -1 is still passed to setProgress, but the time text shows 0:00 instead
         // of a formatted value.
         if(position != -1) {
            this.radio.progressBar.setProgress(position);
            String time = TimeFormatter.format(position);
            this.radio.setCurrentTime(time);
         } else {
            this.radio.progressBar.setProgress(position);
            this.radio.setCurrentTime("0:00");
         }

         if(this.radio.audioService.isPlaying()) {
            // No repost happens while paused or stopped, so something else must post the runnable
            // again on resume.
            this.radio.progressBar.postDelayed(this.radio.seekRunnable, 1000L);
         }
      }
   }
}
