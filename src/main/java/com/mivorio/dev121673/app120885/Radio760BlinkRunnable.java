/*
 * Toggles the current-time view between visible and invisible each time it runs, and uses the
 * owner's stopRequested flag as the blink phase.
 */
package com.mivorio.dev121673.app120885;

import android.view.View;

final class Radio760BlinkRunnable implements Runnable {
    Radio760BlinkRunnable(Radio760 activity) {
        this.owner = activity;
    }

    public final void run() {
        if (this.owner.currentTimeView != null) {
            if (this.owner.stopRequested)
                this.owner.currentTimeView.setVisibility(View.VISIBLE);
            else
                this.owner.currentTimeView.setVisibility(View.INVISIBLE);
            // The flag flips after the visibility is set, so successive runs alternate. While
            // currentTimeView is null, neither the view nor the flag changes.
            this.owner.stopRequested = !this.owner.stopRequested;
        }
    }

    final Radio760 owner;
}
