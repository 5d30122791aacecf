/*
 * Each run flips currentTimeText between visible and invisible and uses refreshPending as the
 * phase flag, so repeated runs make it blink. Nothing happens while that view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable11
        implements Runnable {

    BlinkRunnable11(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeText != null) {
            if (activity.refreshPending)
                activity.currentTimeText.setVisibility(View.VISIBLE);
            else
                activity.currentTimeText.setVisibility(View.INVISIBLE);
            activity.refreshPending = !activity.refreshPending;
        }
    }

    final Radio745 activity;
}
