/*
 * Cancelling the dialog cancels Radio745's playlist load and then its expand, then finishes the
 * activity so it closes with the dialog.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaylistCancelFinishListener
        implements android.content.DialogInterface.OnCancelListener {

    PlaylistCancelFinishListener(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        activity.cancelPlaylistLoad();
        activity.cancelPlaylistExpand();
        activity.finish();
    }

    final Radio745 activity;
}
