/*
 * Removes dialog 3, then shows a long toast saying that track info could not be fetched for the
 * chosen item.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio777InfoErrorRunnable implements Runnable {

    final Radio777 activity;

    Radio777InfoErrorRunnable(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeDialog(3);
        Toast.makeText(activity, "Unable to get track info for that item.", 1).show();
    }

}
