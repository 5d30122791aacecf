/*
 * Scrolls the given view to x 0 and the activity's trackInfoScrollY; the value is read when the
 * task runs, not when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable2 implements Runnable {
    private final Radio731 radio;
    private final ScrollView scrollView;

    ScrollRunnable2(Radio731 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
