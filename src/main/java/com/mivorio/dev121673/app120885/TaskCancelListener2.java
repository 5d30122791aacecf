/*
 * On dialog cancel, if trackInfoTask is set, cancels it with interruption allowed. It then resets
 * the Radio772 track-info state, clears the task and removes dialog 3; otherwise it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class TaskCancelListener2
  implements DialogInterface.OnCancelListener
{
  final Radio772 radio;

  TaskCancelListener2(Radio772 r)
  {
    this.radio = r;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      this.radio.resetTrackInfoState();

      this.radio.clearTrackInfoTask();

      this.radio.removeDialog(3);
    }
  }
}
