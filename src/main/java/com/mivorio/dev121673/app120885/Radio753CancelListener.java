/*
 * Cancelling the dialog only clears showingTrackInfo, the flag that the track-info callbacks set
 * just before they open dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio753CancelListener implements DialogInterface.OnCancelListener
{
  Radio753CancelListener(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.showingTrackInfo = false;
  }
}
