/*
 * Scrolls the given ScrollView to x 0 and the activity's saved trackInfoScrollY, restoring the
 * track info scroll position.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio770ScrollRunnable implements Runnable {

    private final Radio770 radio;
    private final ScrollView scrollView;

    Radio770ScrollRunnable(Radio770 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
