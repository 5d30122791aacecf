/*
 * On dialog cancel it cancels the Radio774 playlist loader and then the expander, then finishes
 * the activity, so both are cancelled before the screen closes.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener5 implements DialogInterface.OnCancelListener {
   final Radio774 radio;

   FinishOnCancelListener5(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.cancelPlaylistLoader();
      this.radio.cancelPlaylistExpander();
      this.radio.finish();
   }
}
