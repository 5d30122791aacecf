/*
 * Ends the save job that savePlaylist starts: the PlaylistSaver's success and error broadcasts
 * both just clear the activity's playlistSaving flag, which onSaveInstanceState stores under
 * PlaylistSaverStarted.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio733$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio733 activity;

    public Radio733$SavedPlaylistReceiver(Radio733 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            activity.playlistSaving = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            activity.playlistSaving = false;
        }
    }
}
