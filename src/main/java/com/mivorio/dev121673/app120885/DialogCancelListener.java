/*
 * Cancelling the dialog stops a running track-info task with interruption, clears the task and its
 * fields and removes dialog 3; with no task pending, cancelling does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
  final Radio671 radio;

  DialogCancelListener(Radio671 radio) {
    this.radio = radio;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    if (this.radio.trackInfoTask != null) {
      this.radio.trackInfoTask.cancel(true);
      this.radio.clearTrackInfoTask();
      this.radio.resetTrackInfo();
      this.radio.removeDialog(3);
    }
  }
}
