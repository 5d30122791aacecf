/*
 * Makes the current-time view blink. Each run shows the view when trackInfoFetched is true and
 * hides it when false, then flips the flag, so the next run does the opposite.
 */
package com.mivorio.dev121673.app120885;

final class BlinkRunnable6
implements Runnable {
   final Radio778 radio;

   BlinkRunnable6(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      boolean visible = false;
      // With no view, nothing changes, not even the flag. 4 is INVISIBLE, so the hidden view keeps
      // its layout space and the row does not jump.
      if(this.radio.currentTimeView != null) {
         if(this.radio.trackInfoFetched) {
            this.radio.currentTimeView.setVisibility(0);
         } else {
            this.radio.currentTimeView.setVisibility(4);
         }

         // toggle the flag for the next blink
         Radio778 activity = this.radio;
         if(!this.radio.trackInfoFetched) {
            visible = true;
         }

         activity.trackInfoFetched = visible;
      }
   }
}
