/*
 * Clears Radio777's playlistSaverStarted when PlaylistSaver reports either success or an error, so
 * the flag marks only a save still in flight; nothing else reacts to the outcome.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio777SavedPlaylistReceiver extends BroadcastReceiver {

	final Radio777 radio;
		
    public Radio777SavedPlaylistReceiver(Radio777 radio) {
		this.radio = radio;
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
