/*
 * Clears the showingTrackInfo flag on Radio746 when any button of the attached dialog is clicked,
 * whichever button index arrives.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class DialogClickFlagListener
  implements android.content.DialogInterface.OnClickListener {

  final Radio746 activity;

  DialogClickFlagListener(Radio746 radio746)
  {
    activity = radio746;
  }

  public final void onClick(DialogInterface arg0, int arg1) {
    activity.showingTrackInfo = false;
  }

}
