/*
 * Clears Radio751.playlistSaverStarted, which startPlaylistSave set, when the saver reports either
 * success or an error, so the flag is true only while a save is outstanding.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio751$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio751 activity;

	public Radio751$SavedPlaylistReceiver(Radio751 activity)
	{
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
