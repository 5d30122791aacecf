/*
 * Dialog button listener that clears showingTrackInfo on Radio773 for whichever button is pressed,
 * since which is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClearFlagOnClickListener2 implements DialogInterface.OnClickListener {
   final Radio773 radio;

   ClearFlagOnClickListener2(Radio773 radio) {
      this.radio = radio;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.radio.showingTrackInfo = false;
   }
}
