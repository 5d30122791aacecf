/*
 * When the dialog is cancelled, this stops any playlist load and any playlist expansion, then
 * closes the activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelFinishListener2
implements DialogInterface.OnCancelListener {
   final Radio778 radio;

   CancelFinishListener2(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.cancelPlaylistLoad();
      this.radio.cancelPlaylistExpand();
      // finish is requested only after both cancels have been issued.
      this.radio.finish();
   }
}
