/*
 * Restores the given ScrollView to the vertical offset held in Radio760's trackInfoScrollY, with
 * the horizontal offset fixed at zero.
 */
package com.mivorio.dev121673.app120885;

import android.widget.ScrollView;

final class SecondaryScrollToLastRunnable implements Runnable {
    final Radio760 radio;
    final ScrollView scrollView;

    SecondaryScrollToLastRunnable(final Radio760 radio, final ScrollView scrollView) {
        this.radio = radio;
        this.scrollView = scrollView;
    }

    @Override
    public final void run() {
        this.scrollView.scrollTo(0, this.radio.trackInfoScrollY);
    }
}
