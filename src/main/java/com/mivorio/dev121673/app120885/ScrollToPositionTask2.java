/*
 * Scrolls the given view back to the saved track-info offset, with the horizontal position fixed
 * at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionTask2 implements Runnable {
  final Radio671 radio;
  final ScrollView scrollView;

  ScrollToPositionTask2(Radio671 radio, ScrollView scrollView) {
    this.radio = radio;
    this.scrollView = scrollView;
  }

  @Override
  public final void run() {
    this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
