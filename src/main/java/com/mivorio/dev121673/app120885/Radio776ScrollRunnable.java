/*
 * Scrolls the given view to the left edge at trackInfoScrollY, which is read when the runnable
 * runs rather than when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio776ScrollRunnable implements Runnable {
    final Radio776 radio;
    final ScrollView view;

    Radio776ScrollRunnable(Radio776 radio, ScrollView view) {
        this.radio = radio;
        this.view = view;
    }

    @Override
    public void run() {
        view.scrollTo(0, radio.trackInfoScrollY);
    }
}
