/*
 * Clears Radio743's playlistSaverStarted flag when PlaylistSaver reports success or error; both
 * are treated alike and no other state changes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio743$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio743 activity;
	
	public Radio743$SavedPlaylistReceiver(final Radio743 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
		{
			activity.playlistSaverStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
		{
			activity.playlistSaverStarted = false;
		}
	}
}
