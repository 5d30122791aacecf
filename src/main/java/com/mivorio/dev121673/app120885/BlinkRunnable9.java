/*
 * Toggles the current-time view on each run, using started as the phase: true shows it, false
 * hides it, then the flag flips. Does nothing while the view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable9 implements Runnable {
    final Radio733 radio;

    BlinkRunnable9(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void run() {
        if (radio.currentTimeView != null) {
            if (radio.started)
                radio.currentTimeView.setVisibility(View.VISIBLE);
            else
                radio.currentTimeView.setVisibility(View.INVISIBLE);

            radio.started = !radio.started;
        }
    }
}
