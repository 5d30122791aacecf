/*
 * Makes the Radio768 current-time view blink. Each run shows or hides the view according to the
 * shared pendingExpand flag and then flips that flag, so repeated runs alternate.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable4 implements Runnable {
    private final Radio768 radio;

    BlinkRunnable4(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if (radio.currentTimeView != null) {
            if (radio.pendingExpand) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            radio.pendingExpand = !radio.pendingExpand;
        }
    }
}
