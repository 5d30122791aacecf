/*
 * Each run flips the visibility of Radio729's current-time view, using the shared expandPending
 * flag as the phase, so posting it repeatedly makes the time blink; a missing view stops the
 * flipping.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkTask2 implements Runnable {
    private final Radio729 radio;

    BlinkTask2(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.currentTimeView != null) {
            if (radio.expandPending) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.expandPending = !radio.expandPending;
        }
    }
}
