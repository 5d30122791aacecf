/*
 * Closes dialog 3 and shows a long toast (duration 1 is LENGTH_LONG) saying track info could not
 * be fetched. It must run on the UI thread.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class InfoErrorRunnable
implements Runnable {
   final Radio778 radio;

   InfoErrorRunnable(Radio778 radio) {
      this.radio = radio;
   }

   @Override
   public final void run() {
      this.radio.removeDialog(3);
      Toast.makeText(this.radio, "Unable to get track info for that item.", 1).show();
   }
}
