/*
 * Removes dialog 3 on Radio771 and shows a long toast saying the item's track info could not be
 * fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable3
  implements Runnable
{
  final Radio771 radio;

  TrackInfoErrorRunnable3(Radio771 r)
  {
    this.radio = r;
  }

  @Override
  public final void run() {
    this.radio.removeDialog(3);

    Toast toast = Toast.makeText(this.radio, "Unable to get track info for that item.", 1);

    toast.show();
  }
}
