package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio754CancelListener implements DialogInterface.OnCancelListener
{
  Radio754CancelListener(Radio754 r)
  {
    this.radio = r;
  }

  final Radio754 radio;


  /**
   * Acts only when a loader exists. The loader is cancelled before the dialog size, the progress
   * and the dialog with id 3 are reset.
   */
  @Override
  public final void onCancel(DialogInterface dialog)
  {
    //user has cancelled the progress dialog, so cancel the track info loader
    if (this.radio.trackInfoTask != null)
    {
      this.radio.trackInfoTask.cancel(true);
      Radio754.updateDialogSize(this.radio);
      Radio754.cancelProgress(this.radio);
      this.radio.removeDialog(3);
    }
  }
}
