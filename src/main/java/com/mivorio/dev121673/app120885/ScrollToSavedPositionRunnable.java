/*
 * Scrolls the given view to x 0 and the Radio734 trackInfoScrollY, read at run time rather than at
 * construction.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToSavedPositionRunnable implements Runnable {
    final Radio734 radio;
    final ScrollView scrollView;

    ScrollToSavedPositionRunnable(Radio734 aRadio, ScrollView aScrollView) {
        radio = aRadio;
        scrollView = aScrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
