/*
 * Each run shows the current-time view if refreshPending is set and hides it otherwise, then
 * inverts refreshPending, so repeated runs make the view blink.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkVisibilityRunnable implements Runnable {
   final Radio774 radio;

   BlinkVisibilityRunnable(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      // While the view is null the flag is not flipped either.
      if(this.radio.currentTimeView != null) {
         if(this.radio.refreshPending) {
            this.radio.currentTimeView.setVisibility(View.VISIBLE);
         } else {
            this.radio.currentTimeView.setVisibility(View.INVISIBLE);
         }

         Radio774 target = this.radio;
         boolean nextState;
         if(!this.radio.refreshPending) {
            nextState = true;
         } else {
            nextState = false;
         }

         target.refreshPending = nextState;
      }

   }
}
