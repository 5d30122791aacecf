/*
 * When the dialog is cancelled while a track-info lookup is running, cancels that task with
 * interruption, clears the task and the info state, and removes dialog 3.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio762CancelListener implements DialogInterface.OnCancelListener {
    Radio762CancelListener(Radio762 activity) {
        this.owner = activity;
    }

    public final void onCancel(DialogInterface dialog) {
        // With no task present, a cancel changes nothing, and dialog 3 is not removed.
        if (this.owner.trackInfoTask != null) {
            this.owner.trackInfoTask.cancel(true);
            Radio762.clearTrackInfoTask(this.owner);
            Radio762.resetTrackInfo(this.owner);
            this.owner.removeDialog(3);
        }
    }

    final Radio762 owner;
}
