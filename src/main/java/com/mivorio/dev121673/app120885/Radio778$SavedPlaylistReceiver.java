/*
 * Clears the activity's playlistSaving flag when the PlaylistSaver service reports either success
 * or an error. The flag set by savePlaylist therefore stays true only while a save is running;
 * onStop also clears it when this receiver is unregistered.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Intent receiver for messages from <code>PlaylistSaver</code> service.
 * 
 * @see PlaylistSaver
 * 
 */
public class Radio778$SavedPlaylistReceiver extends BroadcastReceiver 
{
	/**
	 * The activity whose flag is cleared, fixed at construction.
	 */
	final Radio778 activity;

	public Radio778$SavedPlaylistReceiver(final Radio778 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		final String action = intent.getAction();
		if( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action) ) {	
			
			activity.playlistSaving = false;
		}
		else if( "com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action) ) {
			activity.playlistSaving = false;
		}
		
	}
}
