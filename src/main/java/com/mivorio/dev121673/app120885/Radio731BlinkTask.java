/*
 * Each run flips the visibility of Radio731's current-time view, using the shared expandPending
 * flag as the phase, so posting it repeatedly makes the time blink; a missing view stops the
 * flipping.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio731BlinkTask implements Runnable {
    private final Radio731 radio;

    Radio731BlinkTask(Radio731 radio) {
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
