/*
 * Removes dialog 3, then shows a long toast reporting that track info for the item could not be
 * fetched.
 */
package com.mivorio.dev121673.app120885;

import android.widget.Toast;

final class Radio760InfoErrorRunnable implements Runnable {
    Radio760InfoErrorRunnable(Radio760 activity) {
        this.owner = activity;
    }

    public final void run() {
        this.owner.removeDialog(3);
        Toast.makeText(this.owner, "Unable to get track info for that item.", Toast.LENGTH_LONG).show();
    }

    final Radio760 owner;
}
