package com.mivorio.dev121673.app120885;

import android.widget.Toast;

/** Implement the Android Runnable interface. */
final class UnableToGetInfoRunnable2 implements Runnable {
    /** The activity that owns this runnable */
    final Radio749 radio;

    /** Create a UI runnable for the given activity */
    UnableToGetInfoRunnable2(Radio749 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        // Dialog 3 is removed first. showingTrackInfo is left unchanged and dialog 2 is not shown.
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
