/*
 * Removes the progress dialog and shows a long toast saying track info could not be fetched.
 * Unlike the other track-info paths, it does not clear the info task.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio766TrackInfoErrorRunnable implements Runnable {
    final Radio766 radio;

    Radio766TrackInfoErrorRunnable(Radio766 radio) {
        this.radio = radio;
    }

    public final void run() {
        radio.removeDialog(Radio766.DIALOG_GETTING_TRACK_INFO);
        Toast.makeText(radio, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }
}
