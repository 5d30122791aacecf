/*
 * When its dialog is cancelled, this listener cancels the pending playlist load and the playlist
 * expansion on Radio746, then calls finish on it.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlayerDismissListener
  implements android.content.DialogInterface.OnCancelListener {

  final Radio746 activity;

  PlayerDismissListener(Radio746 radio746)
  {
    activity = radio746;
  }

  @Override
  public final void onCancel(DialogInterface arg0) {
    activity.cancelPlaylistLoad();
    activity.cancelPlaylistExpand();
    activity.finish();
  }
}
