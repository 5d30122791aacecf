/*
 * Scrolls the given view to x 0 and the Radio733 trackInfoScrollY, read at run time rather than at
 * construction.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable7 implements Runnable {
    final Radio733 radio;
    final ScrollView scrollView;

    ScrollToPositionRunnable7(Radio733 aRadio, ScrollView aScrollView) {
        radio = aRadio;
        scrollView = aScrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
