/*
 * Clears Radio772.playlistSaving, which savePlaylist sets before starting PlaylistSaver, when the
 * saver reports either success or an error; both outcomes are handled the same way, so the flag
 * only marks a save still in flight.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio772$SavedPlaylistReceiver extends BroadcastReceiver 
{

	final Radio772 radio;

	public Radio772$SavedPlaylistReceiver(Radio772 radio)
	{
		this.radio = radio;
	}

	@Override
	public void onReceive(Context context, Intent intent) 
	{
        final String action = intent.getAction();
        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) 
        {
        	radio.playlistSaving = false;
        }
        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) 
        {
        	radio.playlistSaving = false;
        }
	}
}
