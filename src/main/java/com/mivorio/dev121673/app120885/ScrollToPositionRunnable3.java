/*
 * Scrolls the given ScrollView to x 0 and the Radio771 trackInfoScrollY, reading that value when
 * run, not when built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable3
  implements Runnable
{
  final Radio771 radio;
  final ScrollView scrollView;

  ScrollToPositionRunnable3(Radio771 r, ScrollView v)
  {
    this.radio = r;
    this.scrollView = v;
  }

  @Override
  public final void run() {
    this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
  }
}
