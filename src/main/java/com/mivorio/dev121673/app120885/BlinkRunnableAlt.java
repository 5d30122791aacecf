/*
 * Makes the current-time view blink. Each run shows the view when blinkVisible is true and hides
 * it when false, then inverts the flag, so successive runs alternate.
 */
package com.mivorio.dev121673.app120885;

final class BlinkRunnableAlt
implements Runnable {
   final Radio779 radio;

   BlinkRunnableAlt(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      boolean visible = false;
      // A null view skips both the visibility change and the flag flip. Visibility 4 (INVISIBLE)
      // keeps the view's space in the layout.
      if(this.radio.currentTimeView != null) {
         if(this.radio.blinkVisible) {
            this.radio.currentTimeView.setVisibility(0);
         } else {
            this.radio.currentTimeView.setVisibility(4);
         }

         // toggle the flag for the next blink
         Radio779 activity = this.radio;
         if(!this.radio.blinkVisible) {
            visible = true;
         }

         activity.blinkVisible = visible;
      }
   }
}
