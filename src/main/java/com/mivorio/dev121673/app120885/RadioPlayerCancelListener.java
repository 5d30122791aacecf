/*
 * When its dialog is cancelled while Radio746 has an infoTask, this listener cancels that task
 * with interruption allowed. It then detaches the info listener, resets the track info state and
 * removes dialog 3. Without a task the cancel does nothing here.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class RadioPlayerCancelListener
  implements android.content.DialogInterface.OnCancelListener {

  final Radio746 activity;

  RadioPlayerCancelListener(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    if (activity.infoTask != null) {
      activity.infoTask.cancel(true);
      Radio746.detachInfoListener(activity);
      Radio746.resetTrackInfoState(activity);
      activity.removeDialog(3);
    }
  }
}
