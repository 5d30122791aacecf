/*
 * Each run toggles the current-time view once: it applies the visibility that blinkVisible names,
 * then flips the flag. Repeated runs make the time blink, and nothing happens while the view is
 * null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio777BlinkRunnable implements Runnable {

    final Radio777 activity;

    Radio777BlinkRunnable(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (activity.currentTimeView != null) {
            if (activity.blinkVisible)
                activity.currentTimeView.setVisibility(View.VISIBLE);
            else
                activity.currentTimeView.setVisibility(View.INVISIBLE);
            activity.blinkVisible = !activity.blinkVisible;
        }
    }

}
