/*
 * Listens for the playlist saver's reply and clears the activity's playlistSaving flag on success
 * and on error alike, so a failed save does not leave the flag set.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio732$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio732 activity;
	
	public Radio732$SavedPlaylistReceiver(Radio732 radio) {
		activity = radio;
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final Radio732 activity = this.activity;
		
        String action = intent.getAction();
        
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			activity.playlistSaving = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			activity.playlistSaving = false;
		}
    }
}
