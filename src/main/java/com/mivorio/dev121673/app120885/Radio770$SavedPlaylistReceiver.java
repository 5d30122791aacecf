/*
 * Clears the activity's saver flag when PlaylistSaver reports that a save finished or failed, so
 * the flag is true only while a save is under way. The activity registers this receiver in onStart
 * and unregisters it in onStop.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio770$SavedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio770 activity;

	public Radio770$SavedPlaylistReceiver(Radio770 activity) {
		
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		
		String action = intent.getAction();
		if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			
			
			activity.playlistSaverStarted = false;
		}
		else if("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			
			activity.playlistSaverStarted = false;
		}
	}
}
