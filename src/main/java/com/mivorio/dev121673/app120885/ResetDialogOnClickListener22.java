/*
 * Clears the Radio755 track-info flag on any dialog button click.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetDialogOnClickListener22 implements DialogInterface.OnClickListener {
  final Radio755 activity;

  ResetDialogOnClickListener22(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which) {
    // Runs the same way whichever button is pressed.
    activity.showingTrackInfo = false;
  }
}
