/*
 * Flips the current-time view between visible and invisible on each run, using autoStart as the
 * flag; it does not post itself again, so the caller must post it for each step.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio776BlinkRunnable implements Runnable {
    final Radio776 radio;

    Radio776BlinkRunnable(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if(radio.currentTimeView != null) {
            if(radio.autoStart) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            }
            else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.autoStart = radio.autoStart ? false : true;
        }
    }
}
