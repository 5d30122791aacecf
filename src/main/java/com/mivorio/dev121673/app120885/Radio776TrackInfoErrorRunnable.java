/*
 * Ends a failed track info lookup by removing dialog 3 and showing a long toast; it changes no
 * track info fields or flags.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio776TrackInfoErrorRunnable implements Runnable {
    final Radio776 radio;

    Radio776TrackInfoErrorRunnable(Radio776 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
