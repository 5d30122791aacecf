/*
 * Cancelling this dialog stops the Radio755 playlist loader and expander, then finishes the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnDialogCancelListener2 implements DialogInterface.OnCancelListener {
  final Radio755 activity;

  ExitOnDialogCancelListener2(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.cancelPlaylistLoader();
    activity.cancelPlaylistExpander();
    // finish comes last, after both jobs are told to stop.
    activity.finish();
  }
}
