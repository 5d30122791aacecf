/*
 * Clears Radio745's playlistSaverStarted flag when the PlaylistSaver reports either success or an
 * error, so the flag set by savePlaylist stays true only while a save is outstanding.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

	class SavedPlaylistReceiver extends BroadcastReceiver {
		final Radio745 activity;
	    
	    public SavedPlaylistReceiver(Radio745 activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
	        String action = intent.getAction();
	        if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
        		activity.playlistSaverStarted = false;
	        }
	        else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
        		activity.playlistSaverStarted = false;
	        }
		}
	}
