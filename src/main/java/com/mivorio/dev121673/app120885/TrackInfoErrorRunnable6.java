/*
 * Removes dialog 3 on a Radio733 and shows a long toast saying track info could not be loaded.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable6 implements Runnable {
    final Radio733 radio;

    TrackInfoErrorRunnable6(Radio733 aRadio) {
        radio = aRadio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
