/*
 * Scrolls the given ScrollView back to the activity's saved trackInfoScrollY, keeping the
 * horizontal offset at 0.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio778ScrollToPositionRunnable implements Runnable {

    final Radio778 activity;

    final ScrollView scrollView;

    Radio778ScrollToPositionRunnable(Radio778 activity, ScrollView scrollView) {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        scrollView.scrollTo(0, activity.trackInfoScrollY);
    }

}
