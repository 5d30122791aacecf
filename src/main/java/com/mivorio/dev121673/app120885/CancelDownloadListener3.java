/*
 * When the dialog is cancelled, calls cancel(true) on Radio757's current task, refreshes and
 * resets the track info and removes dialog 3; with no task nothing is done.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelDownloadListener3 implements DialogInterface.OnCancelListener
  {
    final Radio757 radio;

    CancelDownloadListener3(Radio757 radio)
    {
      this.radio = radio;
    }

    public final void onCancel(DialogInterface dialog)
    {
      if (radio.currentTask != null)
      {
        radio.currentTask.cancel(true);
        Radio757.refreshTrackInfoView(radio);
        Radio757.resetTrackInfo(radio);
        radio.removeDialog(3);
      }
    }
  }
