/*
 * Removes dialog 3 and shows a long toast saying track info could not be fetched; as it touches
 * the UI it must run on the UI thread.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio770InfoErrorRunnable implements Runnable {

    private final Radio770 radio;

    Radio770InfoErrorRunnable(Radio770 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
