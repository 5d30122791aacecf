/*
 * Toggles the current-time view between visible and invisible on each run, using the activity's
 * pendingRefresh flag as the blink phase.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class BlinkTask3 implements Runnable {

    final Radio742 radio;

    BlinkTask3(final Radio742 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        if (radio.currentTimeView != null) {
            if (radio.pendingRefresh) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            // The flag flips only when the view exists, so repeated runs alternate the view's
            // visibility.
            radio.pendingRefresh = !radio.pendingRefresh;
        }
    }
}
