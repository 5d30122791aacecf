/*
 * Removes dialog 3 and shows a long toast saying that track info could not be fetched for the
 * item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio757TrackInfoErrorRunnable implements Runnable {
    final Radio757 radio;

    Radio757TrackInfoErrorRunnable(Radio757 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
