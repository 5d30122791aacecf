/*
 * When the attached dialog is cancelled, cancels the playlist loader and expander, then finishes
 * the activity, in that order.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class Radio777StopOnCancelListener implements DialogInterface.OnCancelListener {

    final Radio777 activity;

    Radio777StopOnCancelListener(Radio777 activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.cancelPlaylistLoader();
        activity.cancelPlaylistExpander();
        activity.finish();
    }
}
