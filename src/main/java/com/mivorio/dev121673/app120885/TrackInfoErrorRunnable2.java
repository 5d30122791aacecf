/*
 * On failure, removes dialog 3 and shows a long toast saying that no track info was found for the
 * item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable2 implements Runnable {
    final Radio765 radio;

    TrackInfoErrorRunnable2(Radio765 radio765) {
        radio = radio765;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
