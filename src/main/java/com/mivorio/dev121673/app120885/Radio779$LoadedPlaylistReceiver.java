package com.mivorio.dev121673.app120885;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Processes responses from PlaylistLoader.
 *
 */
public class Radio779$LoadedPlaylistReceiver extends BroadcastReceiver {

	final Radio779 radio;

	public Radio779$LoadedPlaylistReceiver(Radio779 audioActivity) {
		super();
		radio = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_LOADED".equals(action)) {
			// Apply loaded playlist to player
			boolean reset = (radio.audioService != null && (radio.audioService.getPlaylist() == null || radio.audioService.getPlaylist().matches(radio.playlist)));

			// Read repeat and shuffle mode before the playlist is replaced
			RepeatMode repeatMode = radio.getRepeatMode();
			PlaylistMode playlistMode = radio.getPlaylistMode();

			// Get the loaded playlist
			Playlist newPlaylist = intent
					.getParcelableExtra("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST");

			// A PLAYLIST_LOADED broadcast without a playlist only clears the flag.
			if (newPlaylist != null) {
				// A playlist saved by another activity is discarded, and ours is rebuilt with the
				// expander.
				if (!radio.getClass().getName().equals(newPlaylist.getOwner())) {
					// Playlist belongs to another activity; build ours with the expander
					radio.playlistLoaderStarted = false;
					radio.startPlaylistExpander();
					return;
				}

				radio.playlist = newPlaylist;

				// Apply repeat and shuffle mode
				radio.playlist.setRepeatMode(repeatMode);
				radio.playlist.setPlaylistMode(playlistMode);

				// Apply the playlist to the service
				radio.applyPlaylist(radio.playlist);

				// Display tracks in list
				radio.populateList(radio.getListView());

				// Refresh repeat and shuffle mode
				radio.refreshIndicators();

				// Save playlist
				radio.savePlaylist();

				if (reset) {
					radio.audioService.setPlaylist(radio.playlist);
					radio.audioService.refreshPlaylist();
				}
			}	// not playlist == null

			radio.playlistLoaderStarted = false;
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.PLAYLIST_NOT_LOADED".equals(action)) {
			// No saved playlist; build it with the expander
			radio.playlistLoaderStarted = false;
			// Without a saved playlist, the expander builds one from the resource arrays and shows
			// the progress dialog.
			radio.startPlaylistExpander();
		}
		else if ("com.mivorio.dev121673.app120885.PlaylistLoader.ERROR".equals(action)) {
			// On error only the flag is cleared, and no fallback is started.
			radio.playlistLoaderStarted = false;
		}
	}
}
