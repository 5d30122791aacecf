/*
 * Toggles Radio759's current-time view on each run: it shows the view when blinkVisible is true,
 * hides it otherwise, then flips the flag so successive runs alternate; nothing happens while the
 * view is null.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkRunnable implements Runnable {
    final Radio759 radio;

    BlinkRunnable(final Radio759 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (this.radio.currentTimeView != null) {
            if (this.radio.blinkVisible) {
                this.radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                this.radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            this.radio.blinkVisible = !this.radio.blinkVisible;
        }
    }
}
