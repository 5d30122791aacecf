/*
 * Closes dialog id 3 on Radio774 and shows a long toast saying track info could not be fetched for
 * the item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable4 implements Runnable {
   final Radio774 radio;

   TrackInfoErrorRunnable4(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      this.radio.removeDialog(3);
      Toast.makeText(this.radio, "Unable to get track info for that item.", 1).show();
   }
}
