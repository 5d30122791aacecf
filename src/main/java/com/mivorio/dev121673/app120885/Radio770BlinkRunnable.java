/*
 * Flips the current time view between visible and invisible on each run, using refreshPending as
 * the toggle; it does not repost itself, so repeats must be scheduled by the caller.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio770BlinkRunnable implements Runnable {

    private final Radio770 radio;

    Radio770BlinkRunnable(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.currentTimeView != null) {
            if (radio.refreshPending) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.refreshPending = !radio.refreshPending;
        }
    }
}
