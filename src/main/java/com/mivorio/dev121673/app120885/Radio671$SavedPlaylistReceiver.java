/*
 * Clears the activity's playlistSaverStarted flag when the saver reports success or error, so the
 * flag is true only while a save started by startPlaylistSaver is still pending. onStop also
 * clears it when unregistering.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio671$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio671 activity;

    public Radio671$SavedPlaylistReceiver(Radio671 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            this.activity.playlistSaverStarted = false;
        } else if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            this.activity.playlistSaverStarted = false;
        }

    }
}
