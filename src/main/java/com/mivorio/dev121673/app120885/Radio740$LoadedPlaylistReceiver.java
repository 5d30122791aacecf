/*
 * Handles PlaylistLoader replies for a Radio740 activity. A loaded list owned by this activity's
 * class becomes the activity's playlist, is given to the service and saved back. A list with
 * another owner, or a NOT_LOADED reply, clears playlistLoaderStarted and starts PlaylistExpander
 * to build the list from resources. ERROR only clears the flag.
 */
package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Radio740$LoadedPlaylistReceiver extends BroadcastReceiver {
	final Radio740 activity;

	public Radio740$LoadedPlaylistReceiver(Radio740 activity) {
		this.activity = activity;
	}

	/** {@inheritDoc} */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Process loaded list
			boolean bindPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null 
				|| activity.audioService.getPlaylist().matches(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlaylistMode shuffleMode = activity.getPlaylistMode();

			Playlist newPlaylist = (Playlist) intent.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");

			if (newPlaylist != null) {
				if (!activity.getClass().getName().equals(newPlaylist.getOwner())) {
					// The loader flag is cleared before the expander starts, so only the expander
					// counts as running from here on.
					activity.playlistLoaderStarted = false;
					activity.startPlaylistExpander();
					return;
				} else {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlaylistMode(shuffleMode);
					activity.applyPlaylist(activity.playlist);

					activity.refreshList(activity.getListView());
					activity.refreshIndicators();
					activity.startPlaylistSaver();

					// bindPlaylist was evaluated against the old playlist, before it was replaced:
					// true only when the service had no list or was holding one matching the old
					// list.
					if (bindPlaylist) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.refreshPlaylist();
					}
				}
			}

			activity.playlistLoaderStarted = false;
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.playlistLoaderStarted = false;
			activity.startPlaylistExpander();
		} else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			activity.playlistLoaderStarted = false;
		}
	}
}
