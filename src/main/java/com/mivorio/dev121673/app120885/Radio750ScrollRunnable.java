package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

/** Implement the Android Runnable interface. */
final class Radio750ScrollRunnable implements Runnable {
    /** The activity that owns this runnable */
    final Radio750 radio;
    /** The scroll view that will be scrolled */
    final ScrollView scrollView;

    /** Create a UI runnable for the given activity and scroll view */
    Radio750ScrollRunnable(Radio750 radio, ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        // Reads trackInfoScrollY when run, not when constructed, so the latest saved offset
        // applies. The x offset stays 0.
        scrollView.scrollTo(0, radio.trackInfoScrollY);
    }
}
