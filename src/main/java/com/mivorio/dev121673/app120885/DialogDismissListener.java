/*
 * Clears the Radio771 showingTrackInfo flag when the dialog is cancelled, such as by back press.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DialogDismissListener
  implements DialogInterface.OnCancelListener
{
  final Radio771 radio;

  DialogDismissListener(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    this.radio.showingTrackInfo = false;
  }
}
