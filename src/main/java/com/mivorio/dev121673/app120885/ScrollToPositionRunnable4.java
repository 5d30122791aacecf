/*
 * Scrolls the given ScrollView to the Radio774 screen's trackInfoScrollY at x zero, reading the
 * value at run time, not at construction.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable4 implements Runnable {
   final ScrollView scrollView;
   final Radio774 radio;

   ScrollToPositionRunnable4(Radio774 radio, ScrollView scrollView) {
      this.radio = radio;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
   }
}
