/*
 * Restores the saved vertical scroll offset of a track-info scroll view.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable11 implements Runnable {
  final Radio755 activity;
  final ScrollView scroll;

  ScrollToPositionRunnable11(Radio755 activity, ScrollView scroll) {
    this.activity = activity;
    this.scroll = scroll;
  }

  @Override
  public final void run() {
    // The offset is read when the runnable runs, not when it is built. Horizontal scroll is forced
    // to 0.
    scroll.scrollTo(0, activity.trackInfoScrollY);
  }
}
