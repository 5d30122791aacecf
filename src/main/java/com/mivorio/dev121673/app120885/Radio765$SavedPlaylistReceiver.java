/*
 * Clears the activity's playlistSaverStarted flag when the saver reports either success or an
 * error, so the flag marks a save from savePlaylist still waiting for its reply; onStop also
 * clears it when it unregisters this receiver.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio765$SavedPlaylistReceiver
    extends BroadcastReceiver
{
    final Radio765 activity;

    public Radio765$SavedPlaylistReceiver(Radio765 activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action) == true)
        {
            activity.playlistSaverStarted = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action) == true)
        {
            activity.playlistSaverStarted = false;
        }
    }
}
