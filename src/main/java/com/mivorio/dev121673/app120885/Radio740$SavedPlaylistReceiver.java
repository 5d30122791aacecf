/*
 * Ends a pending playlist save for a Radio740 activity: the PLAYLIST_SAVED and ERROR broadcasts
 * from PlaylistSaver both clear playlistSaverStarted, and any other action is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio740$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio740 activity;

	public Radio740$SavedPlaylistReceiver(Radio740 activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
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
