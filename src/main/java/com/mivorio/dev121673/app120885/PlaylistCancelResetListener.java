/*
 * Cancelling the dialog just clears Radio745's showingTrackInfo, the flag the info runnables and
 * callbacks set true before showing dialog 2.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaylistCancelResetListener
        implements android.content.DialogInterface.OnCancelListener {

    PlaylistCancelResetListener(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.showingTrackInfo = false;
    }

    final Radio745 activity;
}
