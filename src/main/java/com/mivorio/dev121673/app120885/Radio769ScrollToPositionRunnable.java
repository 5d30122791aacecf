/*
 * Scrolls a scroll view to the Radio769 trackInfoScrollY offset. The offset is read when the
 * runnable runs rather than at construction, so a value stored before it runs takes effect.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio769ScrollToPositionRunnable implements Runnable {
    private final Radio769 radio;
    private final ScrollView scrollView;

    Radio769ScrollToPositionRunnable(Radio769 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
