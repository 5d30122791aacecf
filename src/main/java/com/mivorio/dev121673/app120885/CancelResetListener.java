/*
 * Cancelling the dialog only clears Radio744's showingTrackInfo, the flag the info runnables and
 * callbacks set before showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class CancelResetListener
        implements android.content.DialogInterface.OnCancelListener {

    CancelResetListener(Radio744 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

    final Radio744 activity;
}
