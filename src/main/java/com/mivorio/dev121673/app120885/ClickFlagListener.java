/*
 * Clears showingTrackInfo on any button click in its dialog, whichever button was pressed, so
 * track info no longer counts as shown.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ClickFlagListener
implements DialogInterface.OnClickListener {
   final Radio778 radio;

   ClickFlagListener(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void onClick(DialogInterface dialog, int which) {
      this.radio.showingTrackInfo = false;
   }
}
