/*
 * On dialog cancel, if trackInfoTask is set, cancels it with interruption allowed. It then calls
 * clearTrackInfo and cancelTrackInfo and removes dialog 3; with no task it does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class TaskCancelListener
  implements DialogInterface.OnCancelListener
{
  final Radio771 radio;

  TaskCancelListener(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onCancel(DialogInterface dialog)
  {
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      Radio771.clearTrackInfo(this.radio);

      Radio771.cancelTrackInfo(this.radio);

      this.radio.removeDialog(3);
    }
  }
}
