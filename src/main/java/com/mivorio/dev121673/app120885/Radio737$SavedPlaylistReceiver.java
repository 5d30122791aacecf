/*
 * Clears Radio737.playlistSaverStarted when PlaylistSaver reports either a saved playlist or an
 * error; success and failure end the job the same way.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio737$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio737 radio;

    public Radio737$SavedPlaylistReceiver(Radio737 activity) {
        super();
        radio = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
            radio.playlistSaverStarted = false;
        } else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
            radio.playlistSaverStarted = false;
        }
    }
}
