/*
 * When its dialog is cancelled while Radio747 has a currentTask, this listener cancels that task
 * with interruption allowed. It then clears and resets the track info fields and removes dialog 3.
 * With no task, the cancel does nothing here.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class RadioBrowseCancelListener
  implements android.content.DialogInterface.OnCancelListener {

  final Radio747 activity;

  RadioBrowseCancelListener(Radio747 radio747)
  {
    activity = radio747;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    if (activity.currentTask != null) {
      activity.currentTask.cancel(true);
      activity.clearTrackInfoFields();
      activity.resetTrackInfo();
      activity.removeDialog(3);
    }
  }
}
