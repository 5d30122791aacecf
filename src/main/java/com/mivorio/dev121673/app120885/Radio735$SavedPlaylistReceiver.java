/*
 * Clears Radio735.saverStarted when PlaylistSaver reports PLAYLIST_SAVED or ERROR, so both
 * outcomes end the save job; the flag is set wherever a save starts, kept across recreation and
 * cleared by onStop.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio735$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio735 activity;

    public Radio735$SavedPlaylistReceiver(Radio735 activity) {
        super();

        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            activity.saverStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            activity.saverStarted = false;
        }
    }
}
