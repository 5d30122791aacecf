/*
 * Clears the activity's playlistSaving flag when PlaylistSaver reports either success or an error,
 * so the flag marks only a save still in flight; nothing else on the activity changes.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio742$SavedPlaylistReceiver extends BroadcastReceiver {

	final Radio742 activity;

	public Radio742$SavedPlaylistReceiver(Radio742 radio742) {
		activity = radio742;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			activity.playlistSaving = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			activity.playlistSaving = false;
		}
	}
}
