/*
 * Clears the Radio771 showingTrackInfo flag when any dialog button is clicked; which button is
 * ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DialogOkListener
  implements DialogInterface.OnClickListener
{
  final Radio771 radio;

  DialogOkListener(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    this.radio.showingTrackInfo = false;
  }
}
