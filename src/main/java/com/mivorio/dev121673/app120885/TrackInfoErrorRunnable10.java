/*
 * Runs when a Radio755 track-info lookup fails: closes dialog 3 and shows a long toast.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable10 implements Runnable {
  final Radio755 activity;

  TrackInfoErrorRunnable10(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    // The dialog is removed first so the toast is not hidden behind it.
    activity.removeDialog(3);
    Toast.makeText(activity, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
  }
}
