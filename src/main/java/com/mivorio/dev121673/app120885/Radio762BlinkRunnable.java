/*
 * Toggles the Radio762 current-time view between visible and invisible on each run, and keeps the
 * phase in the owner's optionsEnabled flag.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio762BlinkRunnable implements Runnable {
    Radio762BlinkRunnable(Radio762 activity) {
        this.owner = activity;
    }

    public final void run() {
        if (this.owner.currentTimeView != null) {
            if (this.owner.optionsEnabled)
                this.owner.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.owner.currentTimeView.setVisibility(View.INVISIBLE);
            // The flag flips after use, so successive runs alternate. A null view leaves the flag
            // untouched.
            this.owner.optionsEnabled = !this.owner.optionsEnabled;
        }
    }

    final Radio762 owner;
}
