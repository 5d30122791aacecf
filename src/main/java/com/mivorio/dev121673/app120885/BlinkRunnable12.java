/*
 * Makes the current-time view of Radio746 blink by using the trackInfoPending flag as the blink
 * phase. Each run reads the flag to choose the view's visibility and then inverts it.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable12 implements Runnable {

  final Radio746 activity;

  BlinkRunnable12(Radio746 radio746)
  {
    activity = radio746;
  }

  // Toggles the view between visible and invisible on each run
  @Override
  public final void run() {
    // While the view is null nothing happens, so the phase flag does not advance either.
    if (activity.currentTimeView != null) {
      if (activity.trackInfoPending) {
        activity.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        activity.currentTimeView.setVisibility(View.INVISIBLE);
      }
      activity.trackInfoPending = !activity.trackInfoPending;
    }
  }
}
