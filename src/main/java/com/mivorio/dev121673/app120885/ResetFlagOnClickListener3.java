/*
 * Dialog button listener that clears showingTrackInfo on Radio774 whatever button is pressed,
 * since which is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetFlagOnClickListener3 implements DialogInterface.OnClickListener {
   final Radio774 radio;

   ResetFlagOnClickListener3(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.radio.showingTrackInfo = false;
   }
}
