/*
 * Removes dialog 3 and shows a long toast saying that no track info could be obtained for the
 * chosen item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class UnknownTrackToastRunnable implements Runnable {
    private final Radio768 radio;

    UnknownTrackToastRunnable(Radio768 radio) {
        this.radio = radio;
    }

    @Override
    public void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
