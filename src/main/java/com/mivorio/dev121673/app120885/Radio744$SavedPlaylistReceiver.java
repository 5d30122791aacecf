/*
 * Clears playlistSaverStarted when the saver reports success or failure, so the flag only marks a
 * save whose result is still pending; nothing else changes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio744$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio744 activity;

	public Radio744$SavedPlaylistReceiver(Radio744 radio744) {
		activity = radio744;
	}

	@Override 
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			activity.playlistSaverStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			activity.playlistSaverStarted = false;
		}
	}
}
