/*
 * Clears Radio758's playlistSaving flag when PlaylistSaver reports success or failure, so the flag
 * only marks a save that savePlaylist started and that has not been answered yet. The receiver
 * lives from onStart to onStop, and onStop also clears the flag when it unregisters the receiver.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Received when playlist saving is complete.
public class Radio758$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio758 activity;
	
	public Radio758$SavedPlaylistReceiver(Radio758 activity)
	{
		this.activity = activity;
	}

	@Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
        {
        	// Both results end the save the same way, and nothing is retried after an error.
        	this.activity.playlistSaving = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
        {
            this.activity.playlistSaving = false;
        }
    }
}
