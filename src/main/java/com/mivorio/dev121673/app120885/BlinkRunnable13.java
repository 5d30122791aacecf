package com.mivorio.dev121673.app120885;

import android.view.View;

/** Implement the Android Runnable interface. */
final class BlinkRunnable13 implements Runnable {
    /** The activity that owns this runnable */
    final Radio749 radio;

    /** Create a UI runnable for the given activity */
    BlinkRunnable13(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // Each run flips trackInfoRequested, so successive runs alternate the time view between
        // visible and invisible. Nothing happens without the view.
        if (radio.currentTimeView != null) {
            if(radio.trackInfoRequested) {
                radio.currentTimeView.setVisibility(View.VISIBLE);
            } else {
                radio.currentTimeView.setVisibility(View.INVISIBLE);
            }
            
            radio.trackInfoRequested = !radio.trackInfoRequested;
        }
    }
}
