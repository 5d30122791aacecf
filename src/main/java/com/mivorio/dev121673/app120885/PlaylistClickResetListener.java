/*
 * A press on any dialog button, whatever the which index, clears Radio745's showingTrackInfo flag
 * and nothing else.
 */
package com.mivorio.dev121673.app120885;

import android.content.DialogInterface;

final class PlaylistClickResetListener
        implements android.content.DialogInterface.OnClickListener {

    PlaylistClickResetListener(Radio745 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.showingTrackInfo = false;
    }

    final Radio745 activity;
}
