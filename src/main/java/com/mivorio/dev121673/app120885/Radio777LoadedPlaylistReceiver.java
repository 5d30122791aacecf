/*
 * Receives PlaylistLoader's result for Radio777. A loaded playlist owned by this class is adopted
 * with the stored modes, attached to the audio service, shown and saved. A playlist owned by
 * another class, or a not-loaded result, starts PlaylistExpander to rebuild it from resources. An
 * error only clears playlistLoaderStarted, which every other outcome clears too.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio777LoadedPlaylistReceiver extends BroadcastReceiver {

	final Radio777 radio;
		
    public Radio777LoadedPlaylistReceiver(Radio777 radio) {
		this.radio = radio;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
    	if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Computed before radio.playlist changes, so it compares the service's playlist with
			// the old one; true when the service has none or holds a matching one.
			boolean overwriteCurrentTracks = radio.audioService != null
					&& (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist));
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();
			
			Playlist loadedPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (loadedPlaylist != null) {
				// A playlist owned by another class is expanded again from resources. The load is
				// done, so playlistLoaderStarted is cleared before this return.
				if (!radio.getClass().getName().equals(loadedPlaylist.getOwner())) {
					// The flag is cleared before the expander starts, because the load itself is
					// finished.
					radio.playlistLoaderStarted = false;
					radio.startPlaylistExpander();
					return;
				}
				radio.playlist = loadedPlaylist;
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);
				
				radio.attachPlaylist(radio.playlist);
		        radio.setupList(radio.getListView());
		        radio.updateModeIndicators();
				radio.startPlaylistSaver();
				
				if (overwriteCurrentTracks) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}
         	radio.playlistLoaderStarted = false;
		}
    	else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
         	radio.playlistLoaderStarted = false;
			radio.startPlaylistExpander();
    	}
    	else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
         	radio.playlistLoaderStarted = false;
		}
    }
}
