/*
 * Removes dialog 3 and shows a long toast, 1 being Toast.LENGTH_LONG, saying track info was
 * unavailable.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class TrackInfoErrorRunnable9
        implements Runnable {

    TrackInfoErrorRunnable9(Radio744 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, "Unable to get track info for that item.", 1).show();
    }

    final Radio744 activity;
}
