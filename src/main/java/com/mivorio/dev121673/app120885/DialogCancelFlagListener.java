/*
 * Clears the showingTrackInfo flag on Radio746 when the dialog this listener is attached to is
 * cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DialogCancelFlagListener
  implements android.content.DialogInterface.OnCancelListener {

  final Radio746 activity;

  DialogCancelFlagListener(Radio746 radio746)
  {
    activity = radio746;
  }

  public final void onCancel(DialogInterface arg0) {
    activity.showingTrackInfo = false;
  }

}
