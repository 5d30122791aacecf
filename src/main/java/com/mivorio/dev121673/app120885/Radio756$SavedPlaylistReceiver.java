/*
 * Clears the activity's playlistSaverStarted flag when the playlist saver reports either success
 * or failure. savePlaylist sets that flag before starting the save.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio756$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio756 activity;

	public Radio756$SavedPlaylistReceiver(Radio756 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Both outcomes end the save, so both clear the flag that onSaveInstanceState stores
			// in the bundle.
			activity.playlistSaverStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			activity.playlistSaverStarted = false;
		}
	}
}
