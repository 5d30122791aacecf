/*
 * Dialog cancel listener that clears showingTrackInfo on the Radio774 screen, so track info no
 * longer counts as showing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnCancelListener3 implements DialogInterface.OnCancelListener {
   final Radio774 radio;

   ResetFlagOnCancelListener3(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.showingTrackInfo = false;
   }
}
