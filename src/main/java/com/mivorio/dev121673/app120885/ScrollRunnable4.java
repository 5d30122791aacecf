/*
 * Scrolls the given ScrollView to x 0 and the vertical offset in trackInfoScrollY, reading the
 * field when it runs rather than when it is built.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class ScrollRunnable4
        implements Runnable {

    ScrollRunnable4(Radio745 activity, ScrollView scrollview) {
        this.activity = activity;
        scrollView = scrollview;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

    final Radio745 activity;
    final ScrollView scrollView;
}
