/*
 * Clears the activity's playlistSaverStarted flag when PlaylistSaver reports either success or an
 * error.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio762$SavedPlaylistReceiver extends BroadcastReceiver
{
	// operation data
	final Radio762 activity;

	public Radio762$SavedPlaylistReceiver(Radio762 a)
	{
		activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action))
		{
			// Success and error are treated alike; nothing is shown to the user.
			activity.playlistSaverStarted = false;
		}
		else if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action))
		{
			activity.playlistSaverStarted = false;
		}
	}
}
