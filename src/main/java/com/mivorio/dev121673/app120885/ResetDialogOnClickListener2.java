/*
 * Clears the Radio754 track-info flag when any dialog button is clicked.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetDialogOnClickListener2 implements DialogInterface.OnClickListener {
  final Radio754 activity;

  ResetDialogOnClickListener2(Radio754 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // The button index is ignored; every button resets the flag.
    activity.showingTrackInfo = false;
  }
}
