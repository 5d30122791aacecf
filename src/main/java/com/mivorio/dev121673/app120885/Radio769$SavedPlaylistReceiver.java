/*
 * Clears Radio769.playlistSaverStarted when PlaylistSaver reports either success or error, so the
 * flag set by savePlaylist marks only a save that is still in progress.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio769$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio769 activity;

    public Radio769$SavedPlaylistReceiver(Radio769 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			activity.playlistSaverStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			// Errors are not shown to the user; they only end the pending state.
			activity.playlistSaverStarted = false;
		}
	}
}
