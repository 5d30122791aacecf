/*
 * Cancelling this dialog aborts the Radio754 playlist load and expansion, then closes the
 * activity.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class ExitOnDialogCancelListener implements DialogInterface.OnCancelListener {
  final Radio754 activity;

  ExitOnDialogCancelListener(Radio754 activity) {
    this.activity = activity;
  }

  @Override
  public final void onCancel(DialogInterface dialog) {
    activity.cancelPlaylistLoad();
    activity.cancelPlaylistExpand();
    // Both background jobs are cancelled before finish.
    activity.finish();
  }
}
