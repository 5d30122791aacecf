/*
 * Scrolls the given ScrollView to the Radio775 screen's trackInfoScrollY at x zero, reading that
 * value when run, not when constructed.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToOffsetRunnable implements Runnable {
   final Radio775 radio;
   final ScrollView scrollView;

   ScrollToOffsetRunnable(Radio775 radio, ScrollView scrollView) {
      this.radio = radio;
      this.scrollView = scrollView;
   }

   @Override
   public final void run() {
      this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
   }
}
