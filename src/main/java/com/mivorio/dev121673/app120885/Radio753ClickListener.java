/*
 * Pressing any dialog button clears showingTrackInfo without checking which button it was, the
 * same effect Radio753CancelListener has on cancel.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio753ClickListener implements DialogInterface.OnClickListener
{
  Radio753ClickListener(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    this.radio.showingTrackInfo = false;
  }
}
