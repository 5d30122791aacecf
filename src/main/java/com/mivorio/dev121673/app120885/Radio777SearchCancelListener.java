/*
 * When the attached dialog is cancelled while a track-info task exists, cancels that task with
 * interruption, resets the track-info state, drops the task and removes dialog 3. With no task, it
 * does nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio777SearchCancelListener implements DialogInterface.OnCancelListener {

    final Radio777 activity;

    Radio777SearchCancelListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Radio777.dismissTrackInfoState(activity);
            Radio777.clearTrackInfoTask(activity);
            activity.removeDialog(3);
        }
    }

}
