/*
 * Dialog cancel listener that clears showingTrackInfo on the Radio773 screen, so the screen no
 * longer counts track info as showing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnCancelListener2 implements DialogInterface.OnCancelListener {
   final Radio773 radio;

   ClearFlagOnCancelListener2(Radio773 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.showingTrackInfo = false;
   }
}
