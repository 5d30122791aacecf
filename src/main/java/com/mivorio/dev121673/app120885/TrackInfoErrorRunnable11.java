/*
 * Removes Radio756's dialog 3 and shows a long toast, duration 1 being Toast.LENGTH_LONG, saying
 * track info could not be fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable11 implements Runnable {
    final Radio756 radio;
    
    TrackInfoErrorRunnable11(Radio756 radio) {
        super();
        this.radio = radio;
        return;
    }

    public final void run() {
        radio.removeDialog(3);
        Toast toast = Toast.makeText( radio, "Unable to get track info for that item.", 1 );
        toast.show();
    }
}
