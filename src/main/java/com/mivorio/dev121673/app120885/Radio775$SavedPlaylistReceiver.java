/*
 * Clears Radio775.playlistSaverStarted when PlaylistSaver reports that the save finished or
 * failed, so the flag, which is also kept across instance state saves, shows whether a save is
 * still running.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio775$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio775 radio775;

    public Radio775$SavedPlaylistReceiver(Radio775 activity) {
        radio775 = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            radio775.playlistSaverStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            radio775.playlistSaverStarted = false;
        }
    }
}
