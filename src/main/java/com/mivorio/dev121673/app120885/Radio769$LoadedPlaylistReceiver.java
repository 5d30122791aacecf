/*
 * Handles PlaylistLoader results for Radio769. A loaded playlist owned by this activity class
 * becomes the current playlist with the saved modes, and is then pushed to the service, shown and
 * saved again. A foreign-owned playlist, or a PLAYLIST_NOT_LOADED result, hands over to
 * startPlaylistExpander. Every outcome clears playlistLoaderStarted, which onCreate and onStart
 * check before starting another loader.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio769$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio769 activity;

    public Radio769$LoadedPlaylistReceiver(Radio769 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// This is evaluated against the playlist about to be replaced, so it must stay before
			// the assignment below.
			boolean updateService = ((activity.audioService != null) && 
					((activity.audioService.getPlaylist() == null) || activity.audioService.getPlaylist().matches(activity.playlist)));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode playlistMode = activity.getPlaylistMode();
			Playlist newPlaylist = intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");
			if (newPlaylist != null) {
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					activity.playlistLoaderStarted = false;
					activity.startPlaylistExpander();
					return;
				}
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlaylistMode(playlistMode);
				activity.updateServicePlaylist(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateIndicators();
				activity.savePlaylist();
				if (updateService) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.refreshPlaylist();
				}
			}
			activity.playlistLoaderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.playlistLoaderStarted = false;
			activity.startPlaylistExpander();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// An error only clears the flag; no expander is started and the current playlist
			// stays.
			activity.playlistLoaderStarted = false;
		}
	}
    
}
