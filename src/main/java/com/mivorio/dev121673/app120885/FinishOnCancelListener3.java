/*
 * When the dialog is cancelled, cancels the playlist loader and the playlist expander, then
 * finishes the Radio771 activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class FinishOnCancelListener3
  implements DialogInterface.OnCancelListener
{
  final Radio771 radio;

  FinishOnCancelListener3(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    this.radio.cancelPlaylistLoader();
    this.radio.cancelPlaylistExpander();
    this.radio.finish();
  }
}
