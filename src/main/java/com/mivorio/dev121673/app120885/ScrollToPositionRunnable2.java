/*
 * Scrolls a scroll view to the Radio768 trackInfoScrollY offset. The offset is read at run time,
 * not at construction, so a value stored before the runnable runs takes effect.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionRunnable2 implements Runnable {
    private final Radio768 radio;
    private final ScrollView scrollView;

    ScrollToPositionRunnable2(Radio768 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
