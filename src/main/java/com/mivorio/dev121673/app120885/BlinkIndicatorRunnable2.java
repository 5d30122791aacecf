/*
 * Blinks the current-time view by flipping its visibility on each run.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkIndicatorRunnable2 implements Runnable {
  final Radio755 activity;

  BlinkIndicatorRunnable2(Radio755 activity) {
    this.activity = activity;
  }

  @Override
  public final void run() {
    if (activity.currentTimeView != null) {
      // The flag is read before it is flipped, so the view alternates between visible and
      // invisible. If the view is null, the flag is left unchanged.
      if (activity.playbackPending) {
        activity.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        activity.currentTimeView.setVisibility(View.INVISIBLE);
      }
      activity.playbackPending = !activity.playbackPending;
    }
  }
}
