/*
 * Flips the current-time text between visible and invisible on each run, using loadingDialogShown
 * as the flag; it does not post itself again, so the caller must post it for each step.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio775BlinkRunnable implements Runnable {
    final Radio775 radio;

    Radio775BlinkRunnable(Radio775 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        if(radio.currentTimeText != null) {
            if(radio.loadingDialogShown) {
                radio.currentTimeText.setVisibility(View.VISIBLE);
            }
            else {
                radio.currentTimeText.setVisibility(View.INVISIBLE);
            }
            radio.loadingDialogShown = radio.loadingDialogShown ? false : true;
        }
    }
}
