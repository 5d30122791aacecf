/*
 * Cancelling the dialog stops the playlist load and the playlist expansion, then calls finish(),
 * so dismissing this dialog closes the whole screen.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio753CancelFinishListener implements DialogInterface.OnCancelListener
{
  Radio753CancelFinishListener(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void onCancel(DialogInterface dialog)
  {
    this.radio.cancelPlaylistLoad();
    this.radio.cancelPlaylistExpand();
    this.radio.finish();
  }
}
