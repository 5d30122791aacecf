/*
 * Clears the activity's playlistSaverStarted flag when PlaylistSaver reports either a finished
 * save or an error, so the flag set by savePlaylist stays true no longer than the save itself.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio766$SavedPlaylistReceiver extends BroadcastReceiver {
    final Radio766 activity;

    public Radio766$SavedPlaylistReceiver(Radio766 activity) {
        super();
        this.activity = activity;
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
