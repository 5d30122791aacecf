/*
 * Removes dialog 3 from Radio746 and shows a long toast saying that track info could not be
 * obtained. The dialog and toast calls need to run on the main thread.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class ShowTrackInfoErrorRunnable2 implements Runnable {

  final Radio746 activity;

  ShowTrackInfoErrorRunnable2(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  public final void run() {
    activity.removeDialog(3);
    Toast.makeText(activity, "Unable to get track info for that item.",
      Toast.LENGTH_LONG).show();

  }
}
