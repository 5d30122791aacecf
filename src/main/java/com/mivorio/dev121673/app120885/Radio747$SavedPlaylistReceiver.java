/*
 * Clears Radio747.playlistSaverStarted, which savePlaylist sets, when PlaylistSaver reports
 * success or an error. The flag therefore marks only a save whose result has not yet come back.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio747$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio747 radio;

    public Radio747$SavedPlaylistReceiver(Radio747 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
        {
            radio.playlistSaverStarted = false;
        }
        else if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
        {
            radio.playlistSaverStarted = false;
        }
    }
}
