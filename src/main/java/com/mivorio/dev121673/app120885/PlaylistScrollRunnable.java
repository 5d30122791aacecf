/*
 * Scrolls the Radio765 track-info view back to its saved vertical offset, trackInfoScrollY,
 * keeping x at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class PlaylistScrollRunnable implements Runnable {
    final ScrollView titleScrollView;
    final Radio765 radio;

    PlaylistScrollRunnable(Radio765 radio765, ScrollView scrollview) {
        radio = radio765;
        titleScrollView = scrollview;
    }

    @Override
    public final void run() {
        titleScrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
