/*
 * On dialog cancel, if a track info loader exists, it cancels the loader with interruption, resets
 * the track info, clears the loading state and removes dialog id 3. Otherwise it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class SecondaryProgressDialogCancelListener implements DialogInterface.OnCancelListener {
   final Radio775 radio;

   SecondaryProgressDialogCancelListener(Radio775 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.radio.trackInfoLoader != null) {
         this.radio.trackInfoLoader.cancel(true);
         Radio775.resetTrackInfo(this.radio);
         Radio775.clearLoadingState(this.radio);
         this.radio.removeDialog(3);
      }
   }
}
