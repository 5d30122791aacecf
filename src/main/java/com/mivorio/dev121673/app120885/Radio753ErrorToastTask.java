/*
 * Removes dialog 3, which the track-info callbacks also remove when a result arrives, then shows a
 * long toast saying that track info could not be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio753ErrorToastTask implements Runnable
{
  Radio753ErrorToastTask(Radio753 r)
  {
    this.radio = r;
  }

  final Radio753 radio;


  @Override
  public final void run()
  {
    this.radio.removeDialog(3);
    String toastText = "Unable to get track info for that item.";
    Toast.makeText(this.radio, toastText, Toast.LENGTH_LONG).show();
  }
}
