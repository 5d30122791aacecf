/*
 * Clears showingTrackInfo when its dialog is cancelled, such as by the back key, so the activity
 * stops treating track info as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFlagListener
implements DialogInterface.OnCancelListener {
   final Radio778 radio;

   CancelFlagListener(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.showingTrackInfo = false;
   }
}
