/*
 * On cancel, if a track info task exists, it is cancelled with interruption allowed. The track
 * info is then prepared and reset, and dialog 3 is removed. Without a task, nothing happens.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelTaskListener4
        implements android.content.DialogInterface.OnCancelListener {

    CancelTaskListener4(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Radio745.prepareTrackInfo(activity);
            Radio745.resetTrackInfo(activity);
            activity.removeDialog(3);
        }
    }

    final Radio745 activity;
}
