/*
 * Clears the activity's playlistSaverStarted flag when PlaylistSaver reports either success or an
 * error, so a pending save ends the same way on both outcomes; any other action is ignored.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes responses from PlaylistSaver.
 *
 */
public class Radio779$SavedPlaylistReceiver extends BroadcastReceiver {

	final Radio779 radio;

	public Radio779$SavedPlaylistReceiver(Radio779 audioActivity) {
		super();
		radio = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			radio.playlistSaverStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			radio.playlistSaverStarted = false;
		}
	}
}
