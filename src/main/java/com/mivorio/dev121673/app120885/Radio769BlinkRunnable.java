/*
 * Makes the Radio769 current-time view blink. Each run applies the visibility held in
 * timeBlinkVisible and then flips the flag, so repeated runs alternate between shown and hidden.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio769BlinkRunnable implements Runnable {
    private final Radio769 radio;

    Radio769BlinkRunnable(Radio769 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.currentTimeView != null) {
            if (radio.timeBlinkVisible) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.timeBlinkVisible = !radio.timeBlinkVisible;
        }
    }
}
