/*
 * Clears a Radio754 activity's playlistSaverStarted flag when the saver service reports success or
 * an error, so that flag, which onSaveInstanceState persists, marks only a save still in flight.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio754$SavedPlaylistReceiver extends BroadcastReceiver
{
    final Radio754 radio;

    public Radio754$SavedPlaylistReceiver(Radio754 radio)
    {
        this.radio = radio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
        {
            // Both outcomes are handled alike; nothing else here depends on whether the save
            // worked.
            radio.playlistSaverStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
        {
            radio.playlistSaverStarted = false;
        }
    }
}
