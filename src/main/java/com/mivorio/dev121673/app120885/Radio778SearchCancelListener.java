/*
 * When the attached dialog is cancelled while a track-info task exists, cancels that task with
 * interruption, clears the track-info flags and data, then removes dialog 3. With no task, it does
 * nothing.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio778SearchCancelListener implements DialogInterface.OnCancelListener {

    final Radio778 activity;

    Radio778SearchCancelListener(Radio778 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (activity.trackInfoTask != null) {
            activity.trackInfoTask.cancel(true);
            Radio778.clearTrackInfoFlags(activity);
            Radio778.resetTrackInfo(activity);
            activity.removeDialog(3);
        }
    }

}
