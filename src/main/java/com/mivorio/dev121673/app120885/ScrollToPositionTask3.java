/*
 * Scrolls the view back to the activity's saved vertical offset trackInfoScrollY with horizontal
 * scroll at zero; the offset is read when the task runs, not when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollToPositionTask3 implements Runnable {

    private final ScrollView scrollView;
    private final Radio742 radio;

    ScrollToPositionTask3(Radio742 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
