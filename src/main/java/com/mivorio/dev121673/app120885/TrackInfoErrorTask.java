/*
 * Removes dialog 3 and shows a long toast (duration 1 is Toast.LENGTH_LONG) saying track info
 * could not be fetched; it must run on a Looper thread.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorTask implements Runnable {
    private final Radio729 radio;

    TrackInfoErrorTask(Radio729 radio) {
        this.radio = radio;
    }

    @Override
    public final void run() {
        radio.removeDialog(3);
        CharSequence infoString = "Unable to get track info for that item.";
        Toast t = Toast.makeText(radio, infoString, 1);
        t.show();
    }
}
