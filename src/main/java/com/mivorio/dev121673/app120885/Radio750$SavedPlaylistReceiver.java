/*
 * Clears Radio750.playlistSaverStarted when the PlaylistSaver reports PLAYLIST_SAVED or ERROR,
 * ending the in-flight mark that savePlaylist set; nothing else changes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio750$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio750 activity;
    public Radio750$SavedPlaylistReceiver(Radio750 radio) {
        super();
        activity = radio;
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            // Success and error are treated alike: both only clear the flag.
            activity.playlistSaverStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            activity.playlistSaverStarted = false;
        }
    }
}
