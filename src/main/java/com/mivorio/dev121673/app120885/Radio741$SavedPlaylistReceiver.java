/*
 * Clears Radio741's playlistSaving flag when PlaylistSaver reports either a saved playlist or an
 * error; success and failure are treated alike, and nothing else in the activity changes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio741$SavedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio741 activity;

	public Radio741$SavedPlaylistReceiver(Radio741 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, final Intent intent) {
    	
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			
			activity.playlistSaving = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			
			activity.playlistSaving = false;
		}
	}
}
