package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Broadcast receiver that receives a broadcast when the playlist has been saved by the PlaylistSaver
public class Radio739$SavedPlaylistReceiver extends BroadcastReceiver {
	
	final Radio739 radio;

	
	public Radio739$SavedPlaylistReceiver(final Radio739 activity) {
		radio = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.PLAYLIST_SAVED".equals(action)) {
			radio.playlistSaverStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistSaver.broadcast.ERROR".equals(action)) {
			radio.playlistSaverStarted = false;
		}
	}
}
