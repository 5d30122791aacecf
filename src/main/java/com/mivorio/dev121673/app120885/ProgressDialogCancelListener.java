/*
 * On dialog cancel, if a track info task exists, it cancels the task with interruption, resets the
 * track info state, clears the task and removes dialog id 3. With no task, cancel does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ProgressDialogCancelListener implements DialogInterface.OnCancelListener {
   final Radio774 radio;

   ProgressDialogCancelListener(Radio774 radio) {
      this.radio = radio;
   }

   @Override
   public final void onCancel(DialogInterface dialog) {
      if(this.radio.trackInfoTask != null) {
         this.radio.trackInfoTask.cancel(true);
         Radio774.resetTrackInfoState(this.radio);
         Radio774.clearTrackInfoTask(this.radio);
         this.radio.removeDialog(3);
      }
   }
}
