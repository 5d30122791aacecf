/*
 * Clears Radio780.playlistSaverStarted when PlaylistSaver reports either a saved playlist or an
 * error; onStart registers it and onStop unregisters it, also clearing the flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio780$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio780	activity;

	public Radio780$SavedPlaylistReceiver(Radio780 a)
	{
		activity = a;
	}
	@Override
	public void onReceive(Context c, Intent i)
	{
		String action = i.getAction();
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
