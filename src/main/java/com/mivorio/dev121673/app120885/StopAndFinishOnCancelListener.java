/*
 * On dialog cancel it cancels the Radio773 playlist loader and expander, then finishes the
 * activity, so both tasks are cancelled before the screen closes.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class StopAndFinishOnCancelListener implements DialogInterface.OnCancelListener {
   final Radio773 radio;

   StopAndFinishOnCancelListener(Radio773 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      this.radio.cancelPlaylistLoader();
      this.radio.cancelPlaylistExpander();
      this.radio.finish();
   }
}
