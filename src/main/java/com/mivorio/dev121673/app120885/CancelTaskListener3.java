/*
 * On dialog cancel, stops a running track-info task, clears the track-info flags, resets the
 * track-info fields and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskListener3
implements DialogInterface.OnCancelListener {
   final Radio779 radio;

   CancelTaskListener3(Radio779 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      // With no task, nothing is done. Dialog 3 is then removed only by whatever else handles it.
      if(this.radio.trackInfoTask != null) {
         this.radio.trackInfoTask.cancel(true);
         Radio779.clearTrackInfoFlags(this.radio);
         Radio779.resetTrackInfo(this.radio);
         // removeDialog discards the stored dialog, so the next showDialog(3) builds a fresh one.
         this.radio.removeDialog(3);
      }
   }
}
