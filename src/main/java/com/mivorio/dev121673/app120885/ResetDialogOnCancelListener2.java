/*
 * Clears the Radio754 track-info flag when the dialog is cancelled.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ResetDialogOnCancelListener2 implements DialogInterface.OnCancelListener {
  final Radio754 activity;

  ResetDialogOnCancelListener2(Radio754 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    // Keeps the flag false after back or outside-touch cancels.
    activity.showingTrackInfo = false;
  }
}
