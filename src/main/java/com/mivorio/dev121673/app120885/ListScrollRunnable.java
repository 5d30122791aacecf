/*
 * Scrolls the Radio766 track-info view back to its saved vertical offset, trackInfoScrollY,
 * keeping x at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ListScrollRunnable implements Runnable {
    final ScrollView titleScrollView;
    final Radio766 radio;

    ListScrollRunnable(Radio766 radio766, ScrollView scrollview) {
        radio = radio766;
        titleScrollView = scrollview;
    }

    @Override
    public final void run() {
        titleScrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
