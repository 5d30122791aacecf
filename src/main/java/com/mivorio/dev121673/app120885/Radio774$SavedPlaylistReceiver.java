/*
 * Clears Radio774's playlistSaverStarted flag when PlaylistSaver reports either success or an
 * error, so the flag marks only a save still in progress. onSaveInstanceState stores that flag
 * across recreation, and onStart and onStop register and unregister this receiver.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio774$SavedPlaylistReceiver extends BroadcastReceiver {
	final Radio774 activity;

	public Radio774$SavedPlaylistReceiver(final Radio774 activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			activity.playlistSaverStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			activity.playlistSaverStarted = false;
		}
	}

}
