/*
 * Scrolls the given ScrollView to the saved trackInfoScrollY offset, with the horizontal position
 * fixed at zero.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio758ScrollRunnable
    implements Runnable {
    final Radio758 radio;
    final ScrollView scrollView;

    Radio758ScrollRunnable(Radio758 radio, ScrollView scrollview) {
        this.radio = radio;
        this.scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
