/*
 * Does the same cancel-and-tear-down for Radio756: interrupts the track-info task, then clears its
 * dialog, handler and dialog id 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskOnDialogCancelListener2 implements DialogInterface.OnCancelListener {
  final Radio756 activity;

  CancelTaskOnDialogCancelListener2(Radio756 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (activity.trackInfoTask != null) {
      // The cleanup only runs while a task reference exists.
      activity.trackInfoTask.cancel(true);
      activity.dismissTrackInfoDialog();
      activity.removeTrackInfoHandler();
      activity.removeDialog(3);
    }
  }
}
