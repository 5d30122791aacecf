/*
 * Scrolls the given scroll view to the owner's trackInfoScrollY, which is read when the runnable
 * runs, not when it is created.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class Radio762ScrollRunnable implements Runnable {
    Radio762ScrollRunnable(Radio762 activity, ScrollView scrollView) {
        this.owner = activity;
        this.scrollView = scrollView;
    }

    public final void run() {
        this.scrollView.scrollTo(0, this.owner.trackInfoScrollY);
    }

    final Radio762 owner;
    final ScrollView scrollView;
}
