/*
 * Makes Radio747's current-time view blink, with the wasPlaying field used as the phase. Each run
 * reads the field to choose the visibility and then inverts it, and nothing happens while the view
 * is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class RadioBrowseBlinkRunnable implements Runnable {

  final Radio747 activity;

  RadioBrowseBlinkRunnable(Radio747 radio747)
  {
    activity = radio747;
  }

  // Toggles the view between visible and invisible on each run
  @Override
  public final void run() {
    if (activity.currentTimeView != null) {
      if (activity.wasPlaying) {
        activity.currentTimeView.setVisibility(View.VISIBLE);
      } else {
        activity.currentTimeView.setVisibility(View.INVISIBLE);
      }
      activity.wasPlaying = !activity.wasPlaying;
    }
  }
}
