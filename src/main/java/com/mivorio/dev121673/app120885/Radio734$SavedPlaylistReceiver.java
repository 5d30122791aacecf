/*
 * Clears Radio734's playlistSaving flag when the PlaylistSaver service reports either success or
 * an error. The flag, which both playlist receivers set before startService, therefore falls back
 * once the save has finished.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio734$SavedPlaylistReceiver extends BroadcastReceiver
{
	final Radio734 radio;
	
	public Radio734$SavedPlaylistReceiver(Radio734 myRadio)
	{
		radio = myRadio;
	}
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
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
